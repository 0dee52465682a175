package com.draridex.kshfx.titan.config;

/**
 * 
 * Titan graph配置点
 * 
 */

public class TitanGraphConfig {

	/**
	 * gods graph的Path
	 */
	public static final String GODS_GRAPH_PATH = "src/main/resources/zs_titan-hbase-solr.properties";
	
	/**
	 * new graph目录的Path
	 */
	public static final String NEW_GRAPH_PATH = "src/main/resources/new_titan-hbase-solr.properties";

	/**
	 * KSHFX graph的Path
	 */
	public static final String KSHFX_TITANGRAPH_PATH = "src/main/resources/kshfx_titan-hbase-solr.properties";

	/**
	 * 顶点的混合索引名kshfx_vertices
	 */
	public static final String V_MIXED_INDEX_NAME = "kshfx_vertices";

	/**
	 * 边的混合索引名kshfx_edges
	 */
	public static final String E_MIXED_INDEX_NAME = "kshfx_edges";

	/**
	 * 混合索引后端名search（上面2个索引都建在这个后端上）
	 */
	public static final String MIXED_INDEX_NAME = "search";

}
