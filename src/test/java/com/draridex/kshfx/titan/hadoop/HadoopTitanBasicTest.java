/*
 * Tests HadoopTitanBasic's import from the HBase table T_BZ_LY_LGZSXX into the kshfx graph. The
 * first test builds the schema, writes three source rows with putRows and runs driver twice. After
 * each run it expects the same two users, three hotels and three stays, so a repeated run adds
 * nothing. It then inserts one new row through two concurrent transactions and expects the later
 * commit to be refused, with one user stored. The second test uses an in-memory graph to check
 * that a row missing any of the four required keys is refused with a NullPointerException that
 * names the key.
 */
package com.draridex.kshfx.titan.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.draridex.kshfx.titan.graph.TitanGraphUtil;
import com.draridex.kshfx.titan.kshfx.KshfxTitanGraphBuildSchemaExecute;
import com.draridex.kshfx.titan.transaction.TitanUDTransaction;
import com.thinkaurelius.titan.core.TitanException;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.TitanTransaction;

import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.junit.Test;

public class HadoopTitanBasicTest {

    private static final String KSHFX = TitanGraphConfig.KSHFX_TITANGRAPH_PATH;
    private static final String SOURCE = "T_BZ_LY_LGZSXX";
    /**
     * insertTitanGraph needs each of these keys in a row map; the refusal test drops them one at a
     * time.
     */
    private static final String[] REQUIRED_KEYS = {"user_sfzh", "user_systemid", "e_systemid", "hotel_hotelId"};

    /**
     * Each array is one source row. Element 0 is the row key and elements 1 to 7 fill ZJHM, XM,
     * LGID, FJH, RZSJ, TFSJ and BZK_GXSJ in family CF, so every array needs eight strings.
     */
    private static void putRows(String[]... rows) throws Exception {
        TableName name = TableName.valueOf(SOURCE);
        try (Connection c = StandIns.hbase(KSHFX); Admin admin = c.getAdmin()) {
            if (admin.tableExists(name)) {
                // HBase only truncates a disabled table; passing false does not keep the region
                // splits.
                admin.disableTable(name);
                admin.truncateTable(name, false);
            } else {
                // On a first run the table does not exist yet, so it is created with the single
                // family CF that the puts write to.
                admin.createTable(new HTableDescriptor(name).addFamily(new HColumnDescriptor("CF")));
            }
            try (Table table = c.getTable(name)) {
                for (String[] row : rows) {
                    Put put = new Put(Bytes.toBytes(row[0]));
                    String[] columns = {"ZJHM", "XM", "LGID", "FJH", "RZSJ", "TFSJ", "BZK_GXSJ"};
                    for (int i = 0; i < columns.length; i++) {
                        put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes(columns[i]), Bytes.toBytes(row[i + 1]));
                    }
                    table.put(put);
                }
            }
        }
    }

    /**
     * Expected graph for the three rows: users 110101 and 110102, and one hotel per LGID and FJH
     * pair (lg001|0101, lg001|0102, lg002|0201). Each row adds one 旅馆住宿 edge, so there are three.
     */
    private static void assertCounts(GraphTraversalSource g) {
        assertEquals(2L, (long) g.V().hasLabel("User").count().next());
        assertEquals(3L, (long) g.V().hasLabel("Hotel").count().next());
        assertEquals(3L, (long) g.E().hasLabel("旅馆住宿").count().next());
        // 110101 appears in r1 and r2 with rooms 0101 and 0102, so it has two outgoing stays.
        assertEquals(2L, (long) g.V().has("user_sfzh", "110101").out("旅馆住宿").count().next());
        // Row r3 gives hotel lg002|0201 one incoming stay, whose hotel_rzsj and hotel_tfsj come
        // from its RZSJ 20170301 and TFSJ 20170302.
        assertEquals("20170301", g.V().has("hotel_hotelId", "lg002|0201").inE("旅馆住宿").values("hotel_rzsj").next());
        assertEquals("20170302", g.V().has("hotel_hotelId", "lg002|0201").inE("旅馆住宿").values("hotel_tfsj").next());
    }

    @Test
    public void importsEachRowOnceHoweverOftenItRuns() throws Exception {
        StandIns.emptyGraph(KSHFX, "kshfx_vertices", "kshfx_edges");
        assertEquals(0, StandIns.runMain(KshfxTitanGraphBuildSchemaExecute.class).exit);
        putRows(new String[]{"r1", "110101", "王五", "lg001", "0101", "20170101", "20170102", "20170103"},
                new String[]{"r2", "110101", "王五", "lg001", "0102", "20170201", "20170202", "20170203"},
                new String[]{"r3", "110102", "赵六", "lg002", "0201", "20170301", "20170302", "20170303"});

        // driver returns true once the import is done, and the graph held by TitanGraphUtil is
        // then read directly.
        assertTrue(HadoopTitanBasic.driver(SOURCE, KSHFX));
        TitanGraph graph = TitanGraphUtil.getInstance().getTitanGraph();
        assertCounts(graph.traversal());
        // Rolling back ends this thread's read transaction, so the checks after the next run see
        // that run's commits.
        graph.tx().rollback();
        // A second run over the same rows must leave every count as it was.
        assertTrue(HadoopTitanBasic.driver(SOURCE, KSHFX));
        assertCounts(graph.traversal());
        graph.tx().rollback();

        // One new row in two map attempts at once: the later commit is refused, and the caller hears of it.
        Map<String, String> row = new HashMap<>();
        for (String key : REQUIRED_KEYS) {
            row.put(key, key + "-r4");
        }
        // Two separate transactions each see the row as new, so both inserts succeed before either
        // one commits.
        TitanUDTransaction first = new TitanUDTransaction(graph.newTransaction());
        TitanUDTransaction second = new TitanUDTransaction(graph.newTransaction());
        assertTrue(HadoopTitanBasic.insertTitanGraph("Hotel", first, row));
        assertTrue(HadoopTitanBasic.insertTitanGraph("Hotel", second, row));
        first.commit();
        try {
            // user_sfzh is unique, so this commit collides with the first one's user and must
            // throw TitanException.
            second.commit();
            fail("second commit");
        } catch (TitanException refused) {
            // Only the first commit's user is stored.
            assertEquals(1L, (long) graph.traversal().V().has("user_sfzh", "user_sfzh-r4").count().next());
        }
    }

    @Test
    public void refusesRowsMissingARequiredField() {
        // The refusal comes from insertTitanGraph itself, so an in-memory graph with no schema and
        // no servers is enough.
        TitanGraph graph = TitanFactory.build().set("storage.backend", "inmemory").open();
        try {
            for (String required : REQUIRED_KEYS) {
                Map<String, String> row = new HashMap<>();
                for (String key : REQUIRED_KEYS) {
                    row.put(key, key + "-1");
                }
                // One key is removed per pass. For example, without hotel_hotelId the message must
                // be "hotel_hotelId is null".
                row.remove(required);
                TitanTransaction tx = graph.newTransaction();
                try {
                    HadoopTitanBasic.insertTitanGraph("Hotel", new TitanUDTransaction(tx), row);
                    fail(required);
                } catch (NullPointerException refused) {
                    assertEquals(required + " is null", refused.getMessage());
                } finally {
                    // The rollback discards whatever the refused call may have put in the
                    // transaction.
                    tx.rollback();
                }
            }
        } finally {
            graph.close();
        }
    }
}
