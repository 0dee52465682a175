/*
 * Wraps one Titan transaction so callers can add vertices and edges only when no element already
 * holds a given key and value, then commit or roll back. Lookups go through a traversal source
 * taken from the same transaction. The map overload reuses the varargs vertex method and then sets
 * properties. A failed commit falls back to rollback, which closes the transaction if rollback
 * itself fails.
 */
package com.draridex.kshfx.titan.transaction;

import com.thinkaurelius.titan.core.TitanTransaction;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

public class TitanUDTransaction {
    private Logger logger = Logger.getLogger (TitanUDTransaction.class);
    private TitanTransaction tx;
    /**
     * Created once from tx in the constructor, so existence checks and writes share the one
     * transaction.
     */
    private GraphTraversalSource tg;

    public TitanUDTransaction(TitanTransaction tx) {
        this.tx = tx;
        this.tg = tx.traversal ();
    }

    /**
     * 判读用户标识ID是否存在，不存在时新建顶点
     *
     * @param udIDKey    用户标识Id key值
     * @param udIDValue  用户标识Id
     * @param objects    新建顶点的属性键值
     * @return 已存在的顶点或新建的顶点
     */
    public Vertex addVertexIsExist(String udIDKey, String udIDValue, Object... objects) {
        Vertex vertex;
        // Any vertex holding this key and value matches; if several do, only the first one
        // returned is used.
        GraphTraversal<Vertex, Vertex> existVertex = tg.V().has (udIDKey, udIDValue);
        if (existVertex != null && existVertex.hasNext ()) {
            vertex = existVertex.next ();
            this.logger.info ("顶点主键已经存在(" + udIDKey + ":" + udIDValue + ") 使用原顶点[" + vertex.id () + "]");
            return vertex;
        }

        // A varargs call with no extra arguments passes an empty array, not null, so this branch
        // is reached only when null is passed explicitly.
        if (objects == null) {
            vertex = tx.addVertex ();
        } else {
            vertex = tx.addVertex (objects);
        }
        this.logger.info ("添加顶点[" + vertex.id () + "]成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        return vertex;
    }

    /**
     * 获取或新建顶点并添加属性
     */
    public Vertex addVertexIsExist(String udIDKey, String udIDValue, Map<String, String> propertyKeyValues) {
        Vertex vertex = null;
        try {
            // Properties are applied to an existing vertex too, overwriting values under the same
            // keys. On any exception the error is printed and rethrown.
            vertex = this.addVertexIsExist (udIDKey, udIDValue);
            for (String propertyKey : propertyKeyValues.keySet ()) {
                String propertyValue = propertyKeyValues.get (propertyKey);
                vertex.property (propertyKey, propertyValue);
            }
        } catch (Exception e) {
            e.printStackTrace ();
            throw e;
        }

        return vertex;

    }

    /**
     * 添加边，边主键已存在时不创建
     */
    public boolean addEdgeIsExist(Vertex oVertex, String udIdKey, String udIDValue, String label, Vertex inVertex, Object... keyValues) {
        boolean isSuccess = false;
        try {
            Edge e;
            // The check spans all edges: any edge with this key and value blocks creation,
            // whatever its label or endpoints.
            GraphTraversal<Edge, Edge> existEdge = tg.E().has (udIdKey, udIDValue);
            if (existEdge != null && existEdge.hasNext ()) {
                System.out.println ("边的主键（属性键：" + udIdKey + ":" + udIDValue + "） 已经存在，不能在创建！！！");
            } else {
                // An empty keyValues array uses the two-argument addEdge, so no properties are set
                // on the new edge.
                if (keyValues == null || keyValues.length < 1) {
                    e = oVertex.addEdge (label, inVertex);
                } else {
                    e = oVertex.addEdge (label, inVertex, keyValues);
                }
                this.logger.info ("添加边[" + e.id () + "]成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            }
            // True both when an edge is added and when an existing one blocks it; only an
            // exception leaves false.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace ();
        }

        return isSuccess;
    }

    public void commit() {
        try {
            tx.commit ();
            this.logger.info ("事务提交成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~!");
        } catch (Exception e) {
            // A failed commit is rolled back only while the transaction is still open; the
            // exception is printed and rethrown.
            if (tx.isOpen ()) {
                this.rollback ();
            }
            e.printStackTrace ();
            throw e;
        }
    }

    /**
     * 回滚事务，失败时关闭事务
     */
    public void rollback() {
        try {
            tx.rollback ();
        } catch (Exception e) {
            assert tx != null;
            // If rollback throws, the transaction is closed when still open; the exception is
            // printed and not rethrown.
            if (tx.isOpen ()) {
                tx.close ();
            }
            e.printStackTrace ();
        }
    }
}
