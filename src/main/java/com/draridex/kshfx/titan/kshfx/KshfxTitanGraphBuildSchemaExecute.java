package com.draridex.kshfx.titan.kshfx;

import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.draridex.kshfx.titan.graph.TitanGraphUtil;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.schema.TitanManagement;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 反恐侦控图数据库构建Schema执行类
 */
public class KshfxTitanGraphBuildSchemaExecute {

    /**
     * The path to the configuration file is fixed at class load, so the schema build only runs
     * where that file exists.
     */
    private static TitanGraphUtil graphUtil = TitanGraphUtil.getInstance(TitanGraphConfig.KSHFX_TITANGRAPH_PATH);

    public static void main(String[] args) {

        TitanGraph graph = graphUtil.getTitanGraph();

        buildKshfxGraphSchema(graph);

        graph.close();
    }

    /**
     * 构建图SCHEMA
     *
     * @param graph
     */
    private static void buildKshfxGraphSchema(TitanGraph graph) {
        // Labels and property keys are committed first because index builders look keys up by name
        // and need them to already exist in the schema.
        TitanManagement mgmt = graph.openManagement();

        buildKshfxVerticesLabels(mgmt);//Vertices Label
        buildKshfxEdgesLabels(mgmt);//Edges Label

        buildKshfxVerticesPropertyKey(mgmt);//Vertices Property Key
        buildKshfxEdgesPropertyKey(mgmt);//Edges Property Key
        mgmt.commit();

        // Indexes are built in a second management transaction over keys made by the first commit;
        // they are not registered or enabled here.
        mgmt = graph.openManagement();
        buildKshfxVerticesCompositeIndexAndUniq(mgmt);// Vertices Composite唯一索引
        buildKshfxVerticesMixedIndex(mgmt);// Vertices 混合索引

        buildKshfxEdgesCompositeIndex(mgmt);// Edges Composite索引
        buildKshfxEdgesMixedIndex(mgmt);//创建Edges 混合索引
        mgmt.commit();

    }

    /**
     * 创建反恐侦控Vertices属性
     *
     * @param mgmt
     */
    private static void buildKshfxVerticesPropertyKey(TitanManagement mgmt) {
        Map<String, Class<?>> keys = new HashMap<>();
        keys.put("v_gxsj", String.class);
        keys.put("user_id", String.class);
        keys.put("user_sfzh", String.class);
        keys.put("user_xm", String.class);
        keys.put("hotel_id", String.class);
        keys.put("hotel_lgid", String.class);
        keys.put("hotel_fjh", String.class);
        keys.put("train_id", String.class);
        keys.put("train_cc", String.class);
        keys.put("train_sfz", String.class);
        keys.put("train_zdz", String.class);
        keys.put("flight_flightId", String.class);
        keys.put("flight_hbh", String.class);
        KshfxTitanGraphBuildSchema.buildKshfxVerticesPropertyKeys(mgmt, keys);
    }

    /**
     * 创建反恐侦控Edges属性，其中ID类属性单独按SINGLE Cardinality构建
     *
     * @param mgmt
     */
    private static void buildKshfxEdgesPropertyKey(TitanManagement mgmt) {
        Map<String, Class<?>> keys = new HashMap<>();
        Map<String, Class<?>> keysCardinality = new HashMap<>();
        keys.put("e_id", String.class);
        keys.put("e_gxsj", String.class);
        // hotel_id and train_id are made once, with the vertex keys (one name space for vertex and
        // edge keys); flight_id is made here with SINGLE cardinality.
        keys.put("hotel_rzsj", String.class);
        keys.put("hotel_tfsj", String.class);
        keys.put("train_fcsj", String.class);
        keysCardinality.put("flight_id", String.class);
        keys.put("flight_hbrq", String.class);
        keys.put("flight_qfsj", String.class);
        keys.put("flight_ddsj", String.class);
        KshfxTitanGraphBuildSchema.buildKshfxEdgesPropertyKey(mgmt, keys);
        KshfxTitanGraphBuildSchema.buildKshfxEdgesPropertyKeyCardinality(mgmt, keysCardinality, "SINGLE");
    }

    /**
     * 创建反恐侦控Vertices组合索引并唯一性
     *
     * @param mgmt
     */
    private static void buildKshfxVerticesCompositeIndexAndUniq(TitanManagement mgmt) {
        /**
         * Vertices组合索引及唯一索引
         */
        String[] kshfx_vertices_composite_index_keys = new String[]{"v_gxsj", "user_xm", "hotel_lgid", "train_cc", "flight_hbh"};
        String[] kshfx_vertices_composite_index_uniq_keys = new String[]{"user_id", "user_sfzh", "hotel_id", "train_id", "flight_flightId"};

        KshfxTitanGraphBuildSchema.buildKshfxVerticesCompositeIndexAndUniq(mgmt, kshfx_vertices_composite_index_keys, kshfx_vertices_composite_index_uniq_keys);
    }

    /**
     * 创建反恐侦控Vertices 混合索引
     *
     * @param mgmt
     */
    private static void buildKshfxVerticesMixedIndex(TitanManagement mgmt) {
        /**
         * Vertices 混合索引
         */
        String[] kshfx_vertices_mixed_index_keys = new String[]{"v_gxsj", "user_id", "user_sfzh", "user_xm",
                "hotel_id", "hotel_lgid", "hotel_fjh",
                "train_id", "train_cc", "train_sfz", "train_zdz",
                "flight_flightId", "flight_hbh"};

        // MIXED_INDEX_NAME ("search") must match the index backend name set in the graph's configuration.
        KshfxTitanGraphBuildSchema.buildKshfxVerticesMixedIndex(mgmt, TitanGraphConfig.V_MIXED_INDEX_NAME, kshfx_vertices_mixed_index_keys, TitanGraphConfig.MIXED_INDEX_NAME);
    }

    /**
     * 创建反恐侦控Edges 联合唯一索引
     *
     * @param mgmt
     */
    private static void buildKshfxEdgesCompositeIndexUniq(TitanManagement mgmt) {
        /**
         * Edges组合唯一索引
         */
        String[] kshfx_edges_composite_index_keys_uniq = new String[]{"hotel_id", "train_id", "flight_id"};
        // Not part of the schema build: Titan allows unique indexes on vertices only, and these
        // names are already taken by the vertex unique indexes.
        KshfxTitanGraphBuildSchema.buildKshfxEdgesCompositeIndexUniq(mgmt, kshfx_edges_composite_index_keys_uniq);
    }

    /**
     * 创建反恐侦控Edges 联合索引
     *
     * @param mgmt
     */
    private static void buildKshfxEdgesCompositeIndex(TitanManagement mgmt) {
        /**
         * Edges组合索引
         */
        String[] kshfx_edges_composite_index_keys = new String[]{
                "e_id", "e_gxsj",
                "hotel_rzsj", "hotel_tfsj",
                "train_fcsj", "flight_hbrq", "flight_qfsj", "flight_ddsj"};

        // Vertex and edge composite indexes share a namespace by key name, so no key here is also
        // in the vertex lists.
        KshfxTitanGraphBuildSchema.buildKshfxEdgesCompositeIndex(mgmt, kshfx_edges_composite_index_keys);
    }


    /**
     * 创建反恐侦控Edges 混合索引
     *
     * @param mgmt
     */
    private static void buildKshfxEdgesMixedIndex(TitanManagement mgmt) {
        /**
         * Edges 混合索引
         */
        String[] kshfx_edges_mixed_index_keys = new String[]{
                "e_id", "e_gxsj",
                "hotel_id", "hotel_rzsj", "hotel_tfsj",
                "train_id", "train_fcsj",
                "flight_id", "flight_hbrq", "flight_qfsj", "flight_ddsj"};

        KshfxTitanGraphBuildSchema.buildKshfxEdgesMixedIndex(mgmt, TitanGraphConfig.E_MIXED_INDEX_NAME, kshfx_edges_mixed_index_keys, TitanGraphConfig.MIXED_INDEX_NAME);
    }

    /**
     * 创建反恐侦控Vertices Label
     *
     * @param mgmt
     */
    private static void buildKshfxVerticesLabels(TitanManagement mgmt) {
        String[] verticesLabelNames = new String[]{"User", "Hotel", "Train", "Flight"};
        KshfxTitanGraphBuildSchema.buildKshfxVerticesLabels(mgmt, verticesLabelNames);
    }

    /**
     * 创建反恐侦控Edges Label
     *
     * @param mgmt
     */
    private static void buildKshfxEdgesLabels(TitanManagement mgmt) {
        // Edge labels must exactly match the labels used when inserting edges, e.g. "旅馆住宿".
        String[] edgesLabelNames = new String[]{"旅馆住宿", "乘坐火车", "乘坐航班"};
        KshfxTitanGraphBuildSchema.buildKshfxEdgesLabels(mgmt, edgesLabelNames);
    }
}
