package com.draridex.kshfx.titan.index;

import com.thinkaurelius.titan.core.PropertyKey;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.schema.ConsistencyModifier;
import com.thinkaurelius.titan.core.schema.SchemaAction;
import com.thinkaurelius.titan.core.schema.SchemaStatus;
import com.thinkaurelius.titan.core.schema.TitanGraphIndex;
import com.thinkaurelius.titan.core.schema.TitanIndex;
import com.thinkaurelius.titan.core.schema.TitanManagement;
import com.thinkaurelius.titan.diskstorage.keycolumnvalue.scan.ScanMetrics;
import com.thinkaurelius.titan.graphdb.database.management.GraphIndexStatusReport;
import com.thinkaurelius.titan.graphdb.database.management.ManagementSystem;

import java.util.concurrent.ExecutionException;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * @Description: titan图数据库索引工具类
 */
public class TitanGraphIndexUtil {

    /**
     * @param mgmt
     * @param key                 构建组合索引Key
     * @param uniqueComposIndex   是否创建唯一索引
     * @content composite index (组合索引)
     * <p>
     * 创建用于精确匹配顶点或边的属性索引。combine index 比较快速有效。
     * 例如，可以使用它来影响频繁访问顶点属性时。精确匹配是“=”比较。
     * T.label在labels中，labels创建使用标准的混合索引。
     */
    public static void buildVerticesCompositeIndexAndUniq(TitanManagement mgmt, String key, boolean uniqueComposIndex) {
        // The property key must already exist and be committed in an earlier management
        // transaction; the index is named after the key itself, so each key can carry only one
        // such index.
        final PropertyKey pKey = mgmt.getPropertyKey(key);
        TitanManagement.IndexBuilder pKeyIndexBuilder = mgmt.buildIndex(
                key, Vertex.class).addKey(pKey);
        if (uniqueComposIndex) {
            //创建唯一性的索引
            pKeyIndexBuilder.unique();
        }
        TitanGraphIndex pKeyCompositeIndex = pKeyIndexBuilder.buildCompositeIndex();
        // LOCK makes the backend take locks when writing this index, which is what gives a unique
        // index its guarantee across concurrent transactions.
        mgmt.setConsistency(pKeyCompositeIndex, ConsistencyModifier.LOCK);
    }

    /**
     * @param indexName
     * @param keys
     * @content mixed index 混合索引:
     * <p>
     * 允许通过各种条件查询图中可以用作顶点或边的非唯一识别符
     * 使用图数据库查询触发后端索引存储（如Elasticsearch，Solr或Lucene）索引检索，
     * 并在给出的结构形式返回结果作为Titan的元素或元素id。
     * 例如，该混合指数可以使用用于加快电子邮件地址（属性）和电子邮件（边缘）
     * 或者精确匹配（“=”）和范围（“>”，“>=”，“<”，“<=”）或部分全文搜索
     */
    public static void buildVerticesMixedIndex(TitanManagement mgmt, String indexName, String[] keys, String mixedIndexName) {
        // Every key in the array must already exist as a property key; an empty array gives a
        // mixed index with no fields.
        TitanManagement.IndexBuilder indexBuilder = mgmt.buildIndex(indexName, Vertex.class);
        for (String key : keys) {
            final PropertyKey pKey = mgmt.getPropertyKey(key);
            indexBuilder.addKey(pKey);
        }
        // mixedIndexName names the indexing backend configured for the graph, not the index
        // itself; "search" is passed by the schema builder.
        indexBuilder.buildMixedIndex(mixedIndexName);
    }

    /**
     * @param mgmt
     * @param key
     * @param uniqueComposIndex
     */
    public static void buildEdgesCompositeIndexAndUniq(TitanManagement mgmt, String key, boolean uniqueComposIndex) {
        // Same rules as the vertex variant: the index takes the key's name and is guarded with
        // LOCK.
        final PropertyKey pKey = mgmt.getPropertyKey(key);
        TitanManagement.IndexBuilder pKeyIndexBuilder = mgmt.buildIndex(
                key, Edge.class).addKey(pKey);
        if (uniqueComposIndex) {
            //创建唯一性的索引
            pKeyIndexBuilder.unique();
        }
        TitanGraphIndex pKeyCompositeIndex = pKeyIndexBuilder.buildCompositeIndex();
        mgmt.setConsistency(pKeyCompositeIndex, ConsistencyModifier.LOCK);
    }

    /**
     * @param mgmt
     * @param indexName
     * @param keys
     * @content mixed index
     */
    public static void buildEdgesMixedIndex(TitanManagement mgmt, String indexName, String[] keys, String mixedIndexName) {
        TitanManagement.IndexBuilder indexBuilder = mgmt.buildIndex(indexName, Edge.class);
        for (String key : keys) {
            final PropertyKey pKey = mgmt.getPropertyKey(key);
            indexBuilder.addKey(pKey);
        }
        indexBuilder.buildMixedIndex(mixedIndexName);
    }

    /**
     * 将刚才创建的索引注册到一个索引为每个分区类型
     *
     * @param graph
     * @param indexName
     * @return
     */
    public static boolean registerIndex(final TitanGraph graph, final String indexName) {
        TitanManagement m = null;
        boolean isSuccess;

        try {
            // REGISTER_INDEX runs in its own management transaction and is committed before
            // waiting, because the status watcher reads the committed schema.
            m = graph.openManagement();

            TitanGraphIndex index = m.getGraphIndex(indexName);
            //为每个分区类型注册索引
            m.updateIndex(index, SchemaAction.REGISTER_INDEX).get();
            m.commit();
            // Also commits the graph's open thread-bound transaction so that no open transaction
            // holds the index back from reaching REGISTERED.
            graph.tx().commit();

            //返回新添加索引的状态的监视
            GraphIndexStatusReport graphIndexStatusReport =
                    ManagementSystem.awaitGraphIndexStatus(graph, indexName)
                            .status(SchemaStatus.REGISTERED).call();

            isSuccess = graphIndexStatusReport.getSucceeded();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the management transaction is committed, not rolled back, and the
            // whole graph is closed, so the caller cannot reuse this graph after a false result.
            if (m != null && m.isOpen()) {
                m.commit();
            }
            if (graph.isOpen()) {
                graph.close();
            }
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * 启用索引
     * 将刚才注册的索引的状态从REGISTERED改为ENABLED
     *
     * @param graph
     * @param indexName
     * @return
     */
    public static boolean enableIndex(TitanGraph graph, final String indexName) {
        TitanManagement m = null;
        boolean isSuccess;

        try {
            m = graph.openManagement();

            //启用索引
            m.updateIndex(m.getGraphIndex(indexName), SchemaAction.ENABLE_INDEX).get();
            m.commit();
            graph.tx().commit();

            //返回索引状态的监视
            GraphIndexStatusReport graphIndexStatusReport =
                    ManagementSystem.awaitGraphIndexStatus(graph, indexName).status(SchemaStatus.ENABLED).call();
            graph.tx().commit();

            isSuccess = graphIndexStatusReport.getSucceeded();
        } catch (Exception e) {
            e.printStackTrace();
            if (m != null && m.isOpen()) {
                m.commit();
            }
            if (graph.isOpen()) {
                graph.close();
            }
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * 禁用指定的索引
     * 将索引的状态从ENABLED变为DISABLED
     * 断开索引不会删除索引，而是将其从图元素排除在索引之外.
     * 禁用索引删除索引上的长数据.
     * 通常仅使用大型跨集索引
     *
     * @param graph
     * @param indexName
     * @return
     * @throws ExecutionException
     */
    public static boolean disableIndex(final TitanGraph graph, final String indexName) throws ExecutionException {
        TitanManagement m = null;
        Boolean isSuccess;

        try {
            m = graph.openManagement();

            //获取通过索引名的索引
            TitanGraphIndex nameIndex = m.getGraphIndex(indexName);
            //禁用指定的索引
            m.updateIndex(nameIndex, SchemaAction.DISABLE_INDEX).get();
            m.commit();
            // Commits the graph's open thread-bound transaction so that it holds DISABLED back no more.
            graph.tx().commit();

            //返回索引状态的监视
            GraphIndexStatusReport graphIndexStatusReport =
                    ManagementSystem.awaitGraphIndexStatus(graph, indexName)
                            .status(SchemaStatus.DISABLED)
                            .call();

            isSuccess = graphIndexStatusReport.getSucceeded();
        } catch (InterruptedException | IllegalArgumentException e) {
            e.printStackTrace();
            if (m != null && m.isOpen()) {
                m.commit();
            }
            if (graph.isOpen()) {
                graph.close();
            }
            isSuccess = false;
        } catch (ExecutionException e) {
            // The failed update is rolled back before the error goes to the caller.
            m.rollback();
            throw e;
        }
        return isSuccess;
    }

    /**
     * 删除已禁用的图索引
     *
     * @param graph
     * @param indexName
     * @return
     */
    public static boolean deleteIndex(final TitanGraph graph, final String indexName) {
        TitanIndex index;
        TitanManagement m = null;
        Boolean isSuccess;
        try {
            // An index already DISABLED is not disabled again (Titan has no such update for it).
            // The result of disabling is ignored; if the index never reaches DISABLED,
            // REMOVE_INDEX below can fail and the error lands in the catch block.
            if (!SchemaStatus.DISABLED.name().equals(indexState(graph, indexName)))
                disableIndex(graph, indexName);

            m = graph.openManagement();
            index = m.getGraphIndex(indexName);
            ScanMetrics removed = m.updateIndex(index, SchemaAction.REMOVE_INDEX).get();
            m.commit();
            graph.tx().commit();

            // The index definition stays after REMOVE_INDEX and only its entries go, so success
            // means the removal job ended without failures.
            isSuccess = removed.get(ScanMetrics.Metric.FAILURE) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (m != null && m.isOpen()) {
                m.rollback();
            }
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * @param graph
     * @param indexName
     * @return
     */
    public static String indexState(final TitanGraph graph, final String indexName) {
        String state;
        if (graph.isClosed()) {
            System.err.println("graph is closed !!!");
            // The status is read from the first field key only, so a mixed index with several keys
            // reports just that key's state.
            throw new IllegalStateException("graph is closed, not cell indexState method!");
        } else {
            TitanManagement m = graph.openManagement();
            //获取通过索引名的索引
            TitanGraphIndex index = m.getGraphIndex(indexName);
            // Throws NullPointerException if no index has this name. The management transaction
            // only reads, and is closed so that it holds back no later status change.
            state = index.getIndexStatus(index.getFieldKeys()[0]).name();
            m.rollback();
        }
        return state;
    }
}
