package com.draridex.kshfx.titan.example;

import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.EdgeLabel;
import com.thinkaurelius.titan.core.PropertyKey;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.TitanTransaction;
import com.thinkaurelius.titan.core.schema.ConsistencyModifier;
import com.thinkaurelius.titan.core.schema.TitanGraphIndex;
import com.thinkaurelius.titan.core.schema.TitanManagement;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * titan 基础样例
 * 创建索引和schema，边和顶点
 * 
 */
public class TitanInitHBaseTableAndSolrTmp {

	/**
	 * Mixed index backend name; it must match the index backend configured in the properties file.
	 */
	private static final String INDEX_NAME = "search";

	/**
	 * Construct the schema and sample data, with a unique composite index on "zjhm".
	 * 
	 * @param g
	 *            an empty graph
	 */
	private static void load(TitanGraph g) {
		// Uses the "search" backend and makes the zjhm composite index unique.
		load(g, INDEX_NAME, true);
	}

	/**
	 * Construct the schema and sample data.
	 * 
	 * @param g
	 *            an empty graph
	 * @param mixedIndexName
	 *            name of mixed index backend, or NULL to skip mixed index
	 *            creation
	 * @param zjhmUniqueCompositeIndex
	 *            whether the composite index on "zjhm" is unique
	 */
	private static void load(TitanGraph g, String mixedIndexName, boolean zjhmUniqueCompositeIndex) {

		/*
		 *  Manually construct the Schema
		 */
		// Management -- must first open a management system before creating types, keys, or labels

		TitanManagement mgmt = g.openManagement();

		// Vertex Keys -- A key with a user-defined name and data type is required for every property.
		final PropertyKey zjhm = mgmt.makePropertyKey("zjhm").dataType(String.class).make();
		// Composite Indexes -- Create composite index on zjhm
		final TitanManagement.IndexBuilder zjhmIndexBuilder = mgmt.buildIndex("zjhm", Vertex.class).addKey(zjhm);

		// With unique set, a second vertex with the same zjhm fails on commit; the LOCK
		// consistency below enforces this.
		if (zjhmUniqueCompositeIndex) //是否建立唯一的索引
			zjhmIndexBuilder.unique();

		final TitanGraphIndex zjhmCompositeIndex = zjhmIndexBuilder.buildCompositeIndex();
		// Enforce unique zjhm values and exclude inconsistent graph modifications via locking
		mgmt.setConsistency(zjhmCompositeIndex, ConsistencyModifier.LOCK);
		// 数据类型
		final PropertyKey name = mgmt.makePropertyKey("name").dataType(String.class).make();
		// Only these four keys go into the kshfx_vertices mixed index; zjhm is indexed only by the
		// composite index.
		final PropertyKey v_systemid = mgmt.makePropertyKey("v_systemid").dataType(String.class).make();
		final PropertyKey lgid = mgmt.makePropertyKey("lgid").dataType(String.class).make();
		final PropertyKey fjh = mgmt.makePropertyKey("fjh").dataType(String.class).make();

		// A null backend name skips both mixed indexes, and the keys are still created.
		if (null != mixedIndexName)
			mgmt.buildIndex(TitanGraphConfig.V_MIXED_INDEX_NAME, Vertex.class).addKey(name).addKey(v_systemid).addKey(lgid).addKey(fjh)
					.buildMixedIndex(mixedIndexName);

		// 边的属性
		final PropertyKey e_systemid = mgmt.makePropertyKey("e_systemid").dataType(String.class).make();
		// Times are stored as strings, so ordering is lexical; "201701" sorts before "201702" only
		// because the digits have the same width.
		final PropertyKey rzsj = mgmt.makePropertyKey("rzsj").dataType(String.class).make();
		final PropertyKey tfsj = mgmt.makePropertyKey("tfsj").dataType(String.class).make();

		if (null != mixedIndexName)
			mgmt.buildIndex(TitanGraphConfig.E_MIXED_INDEX_NAME, Edge.class).addKey(e_systemid).addKey(rzsj)
					.addKey(tfsj).buildMixedIndex(mixedIndexName);

		// Edge Labels
		final EdgeLabel lgtz = mgmt.makeEdgeLabel("旅馆住宿").signature(rzsj, tfsj).make();
		// Vertex-centric indexes let the hotel-stay edges of one vertex be read by rzsj or tfsj,
		// newest first.
		mgmt.buildEdgeIndex(lgtz, "lgtzByRzsj", Direction.BOTH, Order.decr, rzsj);
		mgmt.buildEdgeIndex(lgtz, "lgtzByTfsj", Direction.BOTH, Order.decr, tfsj);

		// These labels carry no signature or index.
		mgmt.makeEdgeLabel("乘坐火车").make();
		mgmt.makeEdgeLabel("乘坐航班").make();

		// Vertex Labels
		mgmt.makeVertexLabel("user").make();
		// Labels are created before the data transaction; the vertices below use "user" and
		// "hotel".
		mgmt.makeVertexLabel("hotel").make();
		mgmt.makeVertexLabel("train").make();
		mgmt.makeVertexLabel("flight").make();
		// Commit
		mgmt.commit();

		/*
		 * Construct Graph
		 */

		TitanTransaction tx = g.newTransaction();

		// zjhm values must differ here, or the unique index rejects the commit.
		Vertex zs = tx.addVertex(T.label,"user","zjhm","521000","name","张三","v_systemid","1");
		tx.addVertex(T.label,"user","zjhm","521001","name","李四","v_systemid","2");
		tx.addVertex(T.label,"user","zjhm","521002","name","王二","v_systemid","3");
		// Both hotel vertices carry the same e_systemid "e_1"; it is indexed only for edges, so it
		// is not constrained on vertices.
		Vertex lg1 = tx.addVertex(T.label,"hotel","e_systemid","e_1","lgid","lg001","fjh","007");
		Vertex lg2 = tx.addVertex(T.label,"hotel","e_systemid","e_1","lgid","lg002","fjh","008");
		
		zs.addEdge("旅馆住宿", lg1, "rzsj", "201701", "tfsj", "201702");
		zs.addEdge("旅馆住宿", lg2, "rzsj", "201701", "tfsj", "201702");
		
		// All sample vertices and edges are written in one transaction, so one failure discards
		// them all.
		tx.commit();

	}

	public static void main(String[] args) {

		// Schema creation fails if these keys already exist, so this is meant for an empty graph.
		TitanGraph g = TitanFactory.open(TitanGraphConfig.NEW_GRAPH_PATH);
		load(g);
		g.close();
	}

}
