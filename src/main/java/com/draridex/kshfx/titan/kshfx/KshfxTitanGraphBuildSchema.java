/*
 * Thin layer used by the schema build entry point: each method passes one set of keys, labels or
 * index names to TitanGraphSchemaUtil or TitanGraphIndexUtil, using the TitanManagement it is
 * given. The caller opens and commits that management. In the shown entry point, labels and
 * property keys are committed in one management before a second one builds the indexes, because
 * the index builders look up each PropertyKey by name.
 */
package com.draridex.kshfx.titan.kshfx;

import com.draridex.kshfx.titan.index.TitanGraphIndexUtil;
import com.draridex.kshfx.titan.schema.TitanGraphSchemaUtil;
import com.thinkaurelius.titan.core.schema.TitanManagement;

import java.util.Map;

/**
 * @Description: 反恐侦控图数据库相关构建图方法
 */
class KshfxTitanGraphBuildSchema {

    /**
     * 建立SchemaVertices属性
     *
     * @param mgmt
     * @param keys
     */
    public static void buildKshfxVerticesPropertyKeys(TitanManagement mgmt, Map<String, Class<?>> keys) {
        TitanGraphSchemaUtil.buildVerticesPropertyKeys(mgmt, keys);
    }

    /**
     * 建立Schema Edges属性
     *
     * @param mgmt
     * @param keys
     */
    public static void buildKshfxEdgesPropertyKey(TitanManagement mgmt, Map<String, Class<?>> keys) {
        TitanGraphSchemaUtil.buildEdgesPropertyKeys(mgmt, keys);
    }

    /**
     * 建立Schema Edges属性Cardinality
     *
     * @param mgmt
     * @param keys
     */
    public static void buildKshfxEdgesPropertyKeyCardinality(TitanManagement mgmt, Map<String, Class<?>> keys,
                                                             String cardinality) {
        // cardinality is given as a name string; the schema entry point passes "SINGLE".
        TitanGraphSchemaUtil.buildPropertyKeyCardinality(mgmt, keys, cardinality);
    }


    /**
     * @param mgmt
     * @content 创建反恐侦控点组合索引COMPOSITE  唯一性索引
     */
    public static void buildKshfxVerticesCompositeIndexAndUniq(TitanManagement mgmt,
                                                               String[] vertices_keys, String[] vertices_uniq_keys) {
        // A null array is skipped. Each key becomes its own vertex composite index, named after
        // the key and set to LOCK consistency. Keys in vertices_keys are built first without
        // uniqueness, then the keys in vertices_uniq_keys with a uniqueness constraint.
        if (vertices_keys != null) {
            for (String key : vertices_keys) {
                TitanGraphIndexUtil.buildVerticesCompositeIndexAndUniq(mgmt, key, false);
            }
        }
        if (vertices_uniq_keys != null) {
            for (String key : vertices_uniq_keys) {
                TitanGraphIndexUtil.buildVerticesCompositeIndexAndUniq(mgmt, key, true);
            }
        }
    }


    /**
     * @param mgmt
     * @content 创建反恐侦控边索引COMPOSITE
     */
    public static void buildKshfxEdgesCompositeIndex(TitanManagement mgmt, String[] edges_keys) {
        // Unlike the vertex method, this one has no null check, so a null array throws
        // NullPointerException. Each key becomes a non-unique edge composite index named after the
        // key.
        for (String key : edges_keys) {
            TitanGraphIndexUtil.buildEdgesCompositeIndexAndUniq(mgmt, key, false);
        }
    }

    /**
     * @param mgmt
     * @content 创建反恐侦控边组合索引COMPOSITE 唯一性索引
     */
    public static void buildKshfxEdgesCompositeIndexUniq(TitanManagement mgmt, String[] edges_keys) {
        // Same per-key build as the method above, but each index is marked unique.
        for (String key : edges_keys) {
            TitanGraphIndexUtil.buildEdgesCompositeIndexAndUniq(mgmt, key, true);
        }
    }

    /**
     * @param mgmt
     * @param indexName
     * @param keys
     * @content 创建反恐顶点混合索引
     */
    public static void buildKshfxVerticesMixedIndex(TitanManagement mgmt, String indexName, String[] keys, String mixedIndexName) {
        // The check throws and catches its own exception, so a bad argument only prints a stack
        // trace, and control still reaches the builder call below.
        if (mgmt == null || !mgmt.isOpen() || null == mixedIndexName || null == indexName) {
            try {
                throw new Exception("GxkshTitanGraphBuildSchema.buildKshfxEdgesMixedIndex 方法的参数异常，请检查！！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All keys go into a single mixed index named indexName, held by the index backend named
        // mixedIndexName.
        TitanGraphIndexUtil.buildVerticesMixedIndex(mgmt, indexName, keys, mixedIndexName);
    }

    /**
     * @param mgmt
     * @param indexName
     * @param keys
     * @content 创建反恐边混合索引
     */
    public static void buildKshfxEdgesMixedIndex(TitanManagement mgmt, String indexName, String[] keys, String mixedIndexName) {
        // Same argument check as the vertex variant: it prints a stack trace and then carries on.
        if (mgmt == null || !mgmt.isOpen() || null == mixedIndexName || null == indexName) {
            try {
                throw new Exception("GxkshTitanGraphBuildSchema.buildKshfxEdgesMixedIndex 方法的参数异常，请检查！！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TitanGraphIndexUtil.buildEdgesMixedIndex(mgmt, indexName, keys, mixedIndexName);
    }

    /**
     * @param mgmt
     * @param verticesLabelNames
     * @content 建立Schema的Vertices（点）Label
     */
    public static void buildKshfxVerticesLabels(TitanManagement mgmt, String[] verticesLabelNames) {
        TitanGraphSchemaUtil.buildVerticesLabels(mgmt, verticesLabelNames);
    }

    /**
     * @param mgmt
     * @param edgesLabelNames 建立Schema的Edges（边）Label
     */
    public static void buildKshfxEdgesLabels(TitanManagement mgmt, String[] edgesLabelNames) {
        TitanGraphSchemaUtil.buildEdgesLabels(mgmt, edgesLabelNames);
    }
}
