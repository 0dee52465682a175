/*
 * Writes a fixed sample data set into the graph in one transaction: three User vertices, two Hotel
 * vertices, and two 旅馆住宿 edges from the first user to each hotel. insertIntoTitanGraphData only
 * forwards to the insert method. queryKshfxTestData builds a traversal source and then drops it.
 */
package com.draridex.kshfx.titan.kshfx;

import com.thinkaurelius.titan.core.SchemaViolationException;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.TitanTransaction;

import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * @Description: titan图数据库测试数据工具类
 */
public class KshfxTitanGraphOperationalData {

    /**
     * @param graph
     * @content Graph-KSHFX Graph
     */
    public static void insertIntoTitanGraphData(TitanGraph graph) {
        graphKshfxInsertIntoTestData(graph);
    }

    /**
     * @param graph
     * @content Graph-KSHFX 添加测试数据
     */
    public static void graphKshfxInsertIntoTestData(TitanGraph graph) {
        // An explicit transaction, separate from the graph's thread-bound one. Every vertex and
        // edge below is added through it, so a single commit or rollback covers them all.
        TitanTransaction tx = graph.newTransaction();
        try {

            //KSHFX Graph
            Vertex user1 = tx.addVertex(T.label, "User", "user_sfzh", "521010", "user_xm", "张三", "user_systemid", "15");
            tx.addVertex(T.label, "User", "user_sfzh", "521011", "user_xm", "周末", "user_systemid", "16");
            tx.addVertex(T.label, "User", "user_sfzh", "521012", "user_xm", "虞姬", "user_systemid", "17");

            Vertex lg1 = tx.addVertex(T.label, "Hotel", "hotel_hotelId", "lg001|0078", "hotel_lgid", "lg001", "hotel_fjh", "0078");
            Vertex lg2 = tx.addVertex(T.label, "Hotel", "hotel_hotelId", "lg002|0071", "hotel_lgid", "lg002", "hotel_fjh", "0071");

            // Both edges start at user1 and carry identical property values; only the target hotel
            // differs.
            user1.addEdge("旅馆住宿", lg1,
                    "e_systemid", "e_4",
                    "hotel_systemid", "hotel-e4",
                    "hotel_rzsj", "201701",
                    "hotel_tfsj", "201702"
            );
            user1.addEdge("旅馆住宿", lg2,
                    "e_systemid", "e_4",
                    "hotel_systemid", "hotel-e4",
                    "hotel_rzsj", "201701",
                    "hotel_tfsj", "201702"
            );
            // Only SchemaViolationException is caught; on any failure the transaction is rolled back.
            tx.commit();
        } catch (SchemaViolationException e) {
            e.printStackTrace();
        } finally {
            // After a successful commit the transaction is closed and this step is skipped, so it
            // rolls back only when commit did not complete.
            if (tx.isOpen()) {
                tx.rollback();
            }
        }
    }

    public static void queryKshfxTestData(TitanGraph graph) {
        graph.traversal();//构造图遍历对象
    }
}
