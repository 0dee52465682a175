package com.draridex.kshfx.titan.schema;

import com.thinkaurelius.titan.core.Cardinality;
import com.thinkaurelius.titan.core.PropertyKey;
import com.thinkaurelius.titan.core.schema.PropertyKeyMaker;
import com.thinkaurelius.titan.core.schema.TitanManagement;

import java.util.Map;

/**
 * 构建Schema的工具类
 * <p>
 * 说明：
 * 可以根据属性名称和数据类型，
 * 构建属性类型的Schema。
 */
public class TitanGraphSchemaUtil {

    /**
     * 构建顶点的属性类型
     *
     * @param mgmt     图事务管理
     * @param name     顶点属性名称
     * @param dataType 属性类型
     * @return PropertyKey 顶点属性
     */
    public static PropertyKey buildVerticesPropertyKey(TitanManagement mgmt, String name,
                                                       Class<?> dataType)
            throws TypeNotPresentException, NullPointerException {
        // Vertex and edge property keys share one namespace in the schema, so this is the same
        // call as buildEdgesPropertyKey.
        return buildPropertyKey(mgmt, name, dataType);
    }

    /**
     * 构建顶点的属性类型
     *
     * @param mgmt         图事务管理
     * @param nameAndDataType 顶点属性名称:数据类型
     */
    public static void buildVerticesPropertyKeys(TitanManagement mgmt,
                                                 Map<String, Class<?>> nameAndDataType)
            throws TypeNotPresentException, NullPointerException {
        buildPropertyKey(mgmt, nameAndDataType);
    }


    /**
     * 构建边的属性类型
     *
     * @param mgmt     图事务管理
     * @param name     边的属性名称
     * @param dataType 属性类型
     * @return PropertyKey 边的属性
     */
    public static PropertyKey buildEdgesPropertyKey(TitanManagement mgmt, String name,
                                                    Class<?> dataType)
            throws TypeNotPresentException, NullPointerException {
        return buildPropertyKey(mgmt, name, dataType);
    }

    /**
     * 构建边的属性类型
     *
     * @param mgmt          图事务管理
     * @param nameAndDataType 边的属性名称:数据类型
     */
    public static void buildEdgesPropertyKeys(TitanManagement mgmt,
                                              Map<String, Class<?>> nameAndDataType)
            throws TypeNotPresentException, NullPointerException {
        buildPropertyKey(mgmt, nameAndDataType);
    }


    /**
     * 构建属性类型
     *
     * @param mgmt           图事务管理
     * @param nameAndDataTypes 属性名称:数据类型
     */
    public static void buildPropertyKey(TitanManagement mgmt,
                                        Map<String, Class<?>> nameAndDataTypes)
            throws TypeNotPresentException, NullPointerException {
        // Each entry makes one key with default cardinality; a name that already exists in the
        // schema makes make() fail and stops the loop part-way.
        for (String name : nameAndDataTypes.keySet()) {
            mgmt.makePropertyKey(name).dataType(nameAndDataTypes.get(name)).make();
        }
    }

    /**
     * 构建属性类型，基数
     *
     * @param mgmt             图事务管理
     * @param nameAndDataTypes   属性名称:数据类型
     * @param cardinalityStr 基数属性
     */
    public static void buildPropertyKeyCardinality(TitanManagement mgmt,
                                                   Map<String, Class<?>> nameAndDataTypes,
                                                   String cardinalityStr)
            throws TypeNotPresentException, NullPointerException {
        for (String name : nameAndDataTypes.keySet()) {
            // makePropertyKey runs before the switch, so even names that fall into the default
            // branch open a maker.
            PropertyKeyMaker propertyKeyMaker = mgmt.makePropertyKey(name).dataType(nameAndDataTypes.get(name));
            // Matching is case-sensitive. A null cardinalityStr throws NullPointerException here,
            // as switch on a null String does.
            switch (cardinalityStr) {
                case "SINGLE":
                    propertyKeyMaker.cardinality(Cardinality.SINGLE).make();
                    break;
                case "LIST":
                    propertyKeyMaker.cardinality(Cardinality.LIST).make();
                    break;
                case "SET":
                    propertyKeyMaker.cardinality(Cardinality.SET).make();
                    break;
                // An unknown cardinality string leaves the maker without make(), so that key is
                // never created and no error is raised.
                default:
            }

        }
    }

    /**
     * Both the vertex and edge wrappers delegate here; the key gets default cardinality and must
     * not already exist.
     */
    public static PropertyKey buildPropertyKey(TitanManagement mgmt, String name,
                                               Class<?> dataType)
            throws TypeNotPresentException, NullPointerException {
        return mgmt.makePropertyKey(name).dataType(dataType).make();
    }

    /**
     * 构建顶点标签
     *
     * @param mgmt                  图事务管理
     * @param verticesLabelNames 顶点标签集合
     */
    public static void buildVerticesLabels(TitanManagement mgmt,
                                           String[] verticesLabelNames) {
        // Labels are made in array order; a duplicate name makes make() fail for that element and
        // leaves the rest unmade.
        for (String verticesLabelName : verticesLabelNames) {
            buildVerticesLabel(mgmt, verticesLabelName);
        }
    }

    /**
     * 构建顶点标签
     *
     * @param mgmt                  图事务管理
     * @param verticesLabelName 顶点标签
     */
    public static void buildVerticesLabel(TitanManagement mgmt,
                                          String verticesLabelName) {
        mgmt.makeVertexLabel(verticesLabelName).make();
    }


    /**
     * 构建边的标签
     *
     * @param mgmt                图事务管理
     * @param edgesLabelNames 边的标签集合
     */
    public static void buildEdgesLabels(TitanManagement mgmt, String[] edgesLabelNames) {
        // Labels are made in array order; a duplicate stops the loop at that element.
        for (String edgesLabelName : edgesLabelNames) {
            buildEdgesLabel(mgmt, edgesLabelName);
        }
    }

    /**
     * 构建边的标签
     *
     * @param mgmt                图事务管理
     * @param edgesLabelName 边的标签
     */
    public static void buildEdgesLabel(TitanManagement mgmt, String edgesLabelName) {
        mgmt.makeEdgeLabel(edgesLabelName).make();
    }

}
