package com.draridex.kshfx.titan.query;

import com.draridex.kshfx.titan.graph.TitanGraphUtil;
import com.thinkaurelius.titan.core.TitanGraph;

import java.util.Map;
import java.util.Set;

import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.Traversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * 
 * <p>Description: [图查询Util]</p>
 */
public class GraphQueryUtil {

	private TitanGraph graph;
	private GraphTraversalSource g;


	public GraphQueryUtil(TitanGraph titanGraph) {
		this.graph = titanGraph;
		// Every traversal this class builds comes from this one source, bound to the graph passed
		// in.
		this.g = graph.traversal();
	}

	public GraphTraversalSource traversal() {
		return this.g;
	}
	/**
	 * g
	 *
	 * @return GraphTraversalSource
	 */
	public GraphTraversalSource getG() {
		return g;
	}

	/**
	 * 总的顶点个数
	 *
	 * @return
	 */
	public Long vertexesCount() {
		GraphTraversal<Vertex, Long> vCount = g.V().count();
		// count() always emits exactly one value, so next() does not fail on an empty graph and
		// returns 0.
		return vCount.next();
	}

	/**
	 * 通用顶点迭代器
	 *
	 * @param vertexes 顶点集合
	 */
	public void vertexesIterator(GraphTraversal<Vertex, Vertex> vertexes) {
		// A null traversal prints nothing; any exception while iterating is printed and ends the
		// loop early.
		if (vertexes == null) {
			return;
		}
		try {
			while (vertexes.hasNext()) {
				// 遍历
				Vertex vertex = vertexes.next();
				// 1.获取顶点 的Id
				System.out.println("vertex : " + vertex);
				// 2. 获取顶点 的Label
				System.out.println("vLabel : " + vertex.label());
				// 3.获取顶点 属性key
				System.out.println("vKeys : " + vertex.keys());
				// 4.获取顶点 分量
				Set<String> keys = vertex.keys();
				for (String key : keys) {
					// 5.获取顶点 属性值
					System.out.println("key:" + key + ", value:" + vertex.value(key));
				}
				System.out.println();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 总的边个数
	 *
	 * @return
	 */
	public Long edgesCount() {
		GraphTraversal<Edge, Long> eCount = g.E().count();
		// Yields 0 for a graph with no edges.
		return eCount.next();
	}

	/**
	 * 通用边迭代器
	 *
	 * @param edges 边集合
	 */
	public void edgesIterator(GraphTraversal<Edge, Edge> edges) {
		// Unlike vertexesIterator, there is no null check, so a null argument throws before the
		// try block.
		try {
			while (edges.hasNext()) {
				// 遍历边，打印输出
				Edge edge = edges.next();
				// 获取边的分量
				Set<String> keys = edge.keys();
				for (String key : keys) {
					// The label is printed once per property key, so an edge without properties
					// prints nothing but the blank line.
					System.out.println("eLable: " + edge.label());
					System.out.println(key + ":" + edge.value(key));
				}
				System.out.println("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 通用迭代器
	 *
	 * @param gt
	 */
	public void iteratorPrint(GraphTraversal<Vertex, Map<String, Vertex>> gt) {
		if (gt == null) {
			return;
		}
		while (gt.hasNext()) {
			Map<String, Vertex> map = gt.next();
			System.out.println(map);
			for (Map.Entry<String, Vertex> entry : map.entrySet()) {
				// Assumes every selected vertex has a "name" property; value() throws when it is
				// absent and nothing here catches that.
				System.out.println(entry.getKey() + " : " + entry.getValue().value("name"));
			}
		}
	}


	/**
	 * 找到给定属性的顶点
	 *
	 * @param vKey   顶点属性Key
	 * @param vValue 顶点属性值
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesHas(String vKey, Object vValue) {
		return g.V().has(vKey, vValue);
	}

	/**
	 * 找到给定属性的边
	 *
	 * @param eKey   边属性Key
	 * @param eValue 边属性值
	 * @return GraphTraversal<Edge, Edge>
	 */
	public GraphTraversal<Edge, Edge> edgesHas(String eKey, Object eValue) {
		return g.E().has(eKey, eValue);
	}

	/**
	 * 顶点的入顶点 带属性
	 *
	 * @param vKey   顶点属性Key
	 * @param vValue 顶点属性值
	 * @param eLabel 边标签
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesIn(String vKey, Object vValue, String eLabel) {
		// Stays null when no vertex matches vKey/vValue, so callers must check for null before
		// iterating the result.
		GraphTraversal<Vertex, Vertex> rVertexes = null;
		GraphTraversal<Vertex, Vertex> vertexes = vertexesHas(vKey, vValue);
		int i = 0;
		while (vertexes.hasNext()) {
			Vertex vertex = vertexes.next();
			// Each matching vertex gets its own in-traversal; the first becomes the result and
			// the neighbours of later ones are injected into it.
			GraphTraversal<Vertex, Vertex> inVertexes = vertexesIn(vertex, eLabel);
			if (i == 0) {
				rVertexes = inVertexes;
			} else if (i > 0) {
				rVertexes = rVertexes.inject(inVertexes.toList().toArray(new Vertex[0]));
			}
			i++;
		}
		return rVertexes;
	}

	/**
	 * 顶点的入顶点
	 *
	 * @param ver    顶点
	 * @param eLabel 边标签
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesIn(Vertex ver, String eLabel) {
		// A null or empty label follows in-edges of every label.
		if (eLabel == null || "".equals(eLabel)) {
			return g.V(ver).in();
		} else {
			return g.V(ver).in(eLabel);
		}

	}

	/**
	 * 顶点的入顶点
	 *
	 * @param ver 顶点
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesIn(Vertex ver) {
		return vertexesIn(ver, null);
	}

	/**
	 * 顶点的出顶点
	 *
	 * @param ver
	 * @param eLabel 边标签
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesOut(Vertex ver, String eLabel) {
		// A null or empty label follows out-edges of every label.
		if (eLabel == null || "".equals(eLabel)) {
			return g.V(ver).out();
		} else {
			return g.V(ver).out(eLabel);
		}
	}

	/**
	 * 顶点的出顶点
	 *
	 * @param ver 顶点
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesOut(Vertex ver) {
		return vertexesOut(ver, null);
	}

	/**
	 * 顶点的出顶点 带属性
	 *
	 * @param vKey   顶点属性Key
	 * @param vValue 顶点属性值
	 * @param eLabel 边标签
	 * @return GraphTraversal<Vertex, Vertex>
	 */
	public GraphTraversal<Vertex, Vertex> vertexesOut(String vKey, Object vValue, String eLabel) {
		// Returns null when no vertex has vKey/vValue; with one match it is that vertex's
		// out-traversal unchanged.
		GraphTraversal<Vertex, Vertex> rVertexes = null;
		GraphTraversal<Vertex, Vertex> vertexes = vertexesHas(vKey, vValue);
		// The counter starts at 1 here, against 0 in vertexesIn, so the first pass takes the
		// branch with i == 1.
		int i = 1;
		while (vertexes.hasNext()) {
			Vertex vertex = vertexes.next();
			GraphTraversal<Vertex, Vertex> outVertexes = vertexesOut(vertex, eLabel);
			if (i == 1) {
				rVertexes = outVertexes;
			} else if (i > 1) {
				rVertexes = rVertexes.inject(outVertexes.toList().toArray(new Vertex[0]));
			}
			i++;
		}
		return rVertexes;

	}


	/**
	 * Find the other members who live in the same place as the given vertex
	 *
	 * @param vKey
	 * @param vValue
	 * @return
	 */
	private GraphTraversal<Vertex, Vertex> vertexesWhere(String vKey, Object vValue) {
		GraphTraversal<Vertex, Vertex> vertexes = vertexesHas(vKey, vValue);
		GraphTraversal<Vertex, Vertex> rVertexes = null;
		int i = 1;
		while (vertexes.hasNext()) {
			Vertex vertex = vertexes.next();
			// "x" marks the start vertex so where(P.neq("x")) drops it from the co-residents
			// reached via lives out then in.
			GraphTraversal<Vertex, Vertex> vrVertexes = g.V(vertex).as("x").out("lives").in("lives").where(P.neq("x"));
			if (i == 1) {
				rVertexes = vrVertexes;
			} else if (i > 1) {
				rVertexes = rVertexes.union(vrVertexes);
			}
			i++;
		}
		return rVertexes;
	}

	/**
	 * Find the brothers of the given vertex together with the places they live in
	 *
	 * @param vKey
	 * @param vValue
	 * @return
	 */
	private GraphTraversal<Vertex, Map<String, Vertex>> vertexesSelect(String vKey, Object vValue) {
		GraphTraversal<Vertex, Vertex> vertexes = vertexesHas(vKey, vValue);
		// Stays null when nothing matches vKey/vValue.
		GraphTraversal<Vertex, Map<String, Vertex>> rVertexes = null;
		int i = 1;
		while (vertexes.hasNext()) {
			Vertex vertex = vertexes.next();
			// Each result map pairs a brother ("god") with one place he lives, so a brother with
			// two places yields two maps.
			GraphTraversal<Vertex, Map<String, Vertex>> vrVertexes = g.V(vertex).out("brother").as("god").out("lives")
					.as("place").select("god", "place");
			if (i == 1) {
				rVertexes = vrVertexes;
			} else if (i > 1) {
				rVertexes = rVertexes.union(vrVertexes);
			}
			i++;
		}
		return rVertexes;
	}


	// 测试入口
	public static void main(String[] args) {
		TitanGraph graph = TitanGraphUtil.getInstance().getTitanGraph();
		GraphQueryUtil graphQueryUtil = new GraphQueryUtil(graph);

		Long vCount = graphQueryUtil.vertexesCount();
		System.err.println("Gods图的总顶点数 ：" + vCount);
		Long eCount = graphQueryUtil.edgesCount();
		System.err.println("Gods图边的总数 ：" + eCount);

		// 关闭
		graph.close();
	}
}
