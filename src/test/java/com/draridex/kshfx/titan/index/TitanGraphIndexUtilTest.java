/*
 * Tests TitanGraphIndexUtil's lifecycle helpers on one kshfx graph whose schema is built once for
 * the class. The user_xm composite index goes from INSTALLED through REGISTERED and ENABLED. It is
 * checked to answer queries and to gain cells in HBase family g, then disabled and deleted, after
 * which the cell count is back to its earlier value. train_cc is deleted straight from ENABLED and
 * ends DISABLED. The last test expects false when deleting the vertex mixed index, and an
 * IllegalStateException from a closed graph.
 */
package com.draridex.kshfx.titan.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.draridex.kshfx.titan.kshfx.KshfxTitanGraphBuildSchemaExecute;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.graphdb.internal.ElementCategory;
import com.thinkaurelius.titan.graphdb.query.graph.GraphCentricQueryBuilder;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.tinkerpop.gremlin.structure.T;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One graph; the refusals run last, as a failed delete leaves its management transaction open. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitanGraphIndexUtilTest {

    private static final String KSHFX = TitanGraphConfig.KSHFX_TITANGRAPH_PATH;
    /**
     * Shared by every test. It is opened in kshfxSchema after the schema is built and closed in
     * close.
     */
    private static TitanGraph graph;

    @BeforeClass
    public static void kshfxSchema() throws Exception {
        StandIns.emptyGraph(KSHFX, "kshfx_vertices", "kshfx_edges");
        assertEquals(0, StandIns.runMain(KshfxTitanGraphBuildSchemaExecute.class).exit);
        graph = TitanFactory.open(KSHFX);
    }

    @AfterClass
    public static void close() {
        graph.close();
    }

    /**
     * Builds Titan's graph-centric query for key = value and checks whether its first subquery
     * carries a backend index query. A non-empty one means an index can answer it. The rollback
     * ends the transaction the query builder opened.
     */
    private static boolean answeredFromAnIndex(String key, Object value) {
        GraphCentricQueryBuilder query = (GraphCentricQueryBuilder) graph.query().has(key, value);
        boolean indexed = !query.constructQuery(ElementCategory.VERTEX).getSubQuery(0).getBackendQuery().isEmpty();
        graph.tx().rollback();
        return indexed;
    }

    /** Cells in Titan's composite index store (column family g) of the graph's table. */
    private static int compositeIndexEntries() throws Exception {
        // Cells are summed rather than rows, so a row holding several index entries counts each of
        // them.
        int cells = 0;
        try (Connection c = StandIns.hbase(KSHFX);
             Table table = c.getTable(TableName.valueOf(StandIns.settings(KSHFX).getProperty("storage.hbase.table")));
             ResultScanner rows = table.getScanner(new Scan().addFamily(Bytes.toBytes("g")))) {
            for (Result row : rows) {
                cells += row.size();
            }
        }
        return cells;
    }

    @Test
    public void takesAnIndexThroughItsLife() throws Exception {
        assertEquals("INSTALLED", TitanGraphIndexUtil.indexState(graph, "user_xm"));
        // An INSTALLED index is not yet used, so the query has no backend index query.
        assertFalse(answeredFromAnIndex("user_xm", "张三"));
        assertTrue(TitanGraphIndexUtil.registerIndex(graph, "user_xm"));
        assertEquals("REGISTERED", TitanGraphIndexUtil.indexState(graph, "user_xm"));
        assertTrue(TitanGraphIndexUtil.enableIndex(graph, "user_xm"));
        assertEquals("ENABLED", TitanGraphIndexUtil.indexState(graph, "user_xm"));
        assertTrue(answeredFromAnIndex("user_xm", "张三"));

        // Cell count before the new vertex, so the delete below can be checked to take away what
        // user_xm gained.
        int before = compositeIndexEntries();
        graph.addVertex(T.label, "User", "user_xm", "张三");
        graph.tx().commit();
        // With the index enabled, committing a User with user_xm adds cells to family g.
        assertTrue(compositeIndexEntries() > before);
        // A caller's query leaves its thread-bound transaction open before the disable.
        assertEquals("张三", graph.traversal().V().has("user_xm", "张三").values("user_xm").next());

        // disableIndex has to succeed even though the query above left a transaction open.
        assertTrue(TitanGraphIndexUtil.disableIndex(graph, "user_xm"));
        assertEquals("DISABLED", TitanGraphIndexUtil.indexState(graph, "user_xm"));
        assertTrue(TitanGraphIndexUtil.deleteIndex(graph, "user_xm"));
        // Deleting user_xm removes its entries, so family g holds exactly as many cells as before
        // the vertex was added.
        assertEquals(before, compositeIndexEntries());
        // The graph must still be open for the tests that run after this one.
        assertTrue(graph.isOpen());
    }

    @Test
    public void deletesAnEnabledIndex() throws Exception {
        assertTrue(TitanGraphIndexUtil.registerIndex(graph, "train_cc"));
        assertTrue(TitanGraphIndexUtil.enableIndex(graph, "train_cc"));
        // The enabled index answers the query, and no vertex has train_cc G1.
        assertEquals(0L, (long) graph.traversal().V().has("train_cc", "G1").count().next());
        assertTrue(TitanGraphIndexUtil.deleteIndex(graph, "train_cc"));
        // deleteIndex on an ENABLED index reports success, but the index stays, now DISABLED.
        assertEquals("DISABLED", TitanGraphIndexUtil.indexState(graph, "train_cc"));
    }

    @Test
    public void whereTitanRefusesTheAnswersStay() {
        // Deleting the vertex mixed index is refused, so deleteIndex answers false and the shared
        // graph stays open.
        assertFalse(TitanGraphIndexUtil.deleteIndex(graph, TitanGraphConfig.V_MIXED_INDEX_NAME));
        assertTrue(graph.isOpen());
        TitanGraph closed = TitanFactory.build().set("storage.backend", "inmemory").open();
        // The graph is closed before the call so that indexState meets a closed graph and lets its
        // IllegalStateException reach the caller.
        closed.close();
        try {
            TitanGraphIndexUtil.indexState(closed, "user_xm");
            // Only reached when no exception was thrown, and then it fails the test.
            assertTrue("no IllegalStateException", false);
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("graph is closed"));
        }
    }
}
