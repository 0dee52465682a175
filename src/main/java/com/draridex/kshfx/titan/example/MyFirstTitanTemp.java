/*
 * Walks through basic Titan operations on the GODS_GRAPH_PATH graph: it adds a "vertex"-labelled
 * vertex with name and age, sets age to the string "28" on the first vertex named liulv, commits
 * both changes together, then prints the label and name of every vertex before closing.
 */
package com.draridex.kshfx.titan.example;

import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.TitanVertex;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * TitanGraph的基本操作临时样例类
 */
public class MyFirstTitanTemp {

	public static void main(String[] args) {
		TitanGraph titanGraph = TitanFactory.open(TitanGraphConfig.GODS_GRAPH_PATH);
		
		/**
		 * 新增label为 “vertex”的顶点
		 */
		Vertex v_lisi = titanGraph.addVertex("vertex");
		// 设置顶点的属性
		v_lisi.property("name", "李四");
		v_lisi.property("age", 20);

		// 获取顶点，根据name值查询
		GraphTraversalSource g = titanGraph.traversal();
		// next() throws when no vertex has name liulv, so the run stops before the commit and the
		// new vertex is not saved.
		Vertex v_liulv = g.V().has("name", "liulv").next();
		// 修改属性
		v_liulv.property("age", "28");

		// 提交事务
		titanGraph.tx().commit();

		// 查询
		Iterable<TitanVertex> ite = titanGraph.query().vertices();
		for (Vertex vertex : ite) {
			System.out.println("label: " + vertex.label());
			System.out.println("Username: " + vertex.property("name").toString());
		}

		titanGraph.close();
	}

}
