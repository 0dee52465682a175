/*
 * Runs KshfxTitanGraphBuildSchemaExecute on an emptied kshfx graph and checks the schema, then
 * runs it again. The second run must exit with a nonzero code and a SchemaViolationException, and
 * the schema must be unchanged. assertSchema opens a management view and checks four vertex
 * labels, three edge labels and twenty-two property keys. It also checks a composite index per
 * listed key with its element type and uniqueness, and the two mixed indexes with their backing
 * index and key counts.
 */
package com.draridex.kshfx.titan.kshfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.schema.TitanGraphIndex;
import com.thinkaurelius.titan.core.schema.TitanManagement;

import com.thinkaurelius.titan.core.TitanEdge;
import com.thinkaurelius.titan.core.TitanVertex;
import org.junit.Test;

public class KshfxTitanGraphBuildSchemaExecuteTest {

    private static final String KSHFX = TitanGraphConfig.KSHFX_TITANGRAPH_PATH;

    @Test
    public void buildsTheSchemaOnceThenStopsOnIt() throws Exception {
        StandIns.emptyGraph(KSHFX, "kshfx_vertices", "kshfx_edges");
        assertEquals(0, StandIns.runMain(KshfxTitanGraphBuildSchemaExecute.class).exit);
        assertSchema();

        StandIns.Run again = StandIns.runMain(KshfxTitanGraphBuildSchemaExecute.class);
        // The schema from the first run is still stored, so defining it again is refused and the
        // process fails.
        assertTrue(again.exit != 0);
        assertTrue(again.out.contains("SchemaViolationException"));
        // After the refused run every checked label, key and index must still be in place.
        assertSchema();
    }

    private static void assertSchema() {
        TitanGraph graph = TitanFactory.open(KSHFX);
        TitanManagement m = graph.openManagement();
        try {
            for (String label : new String[]{"User", "Hotel", "Train", "Flight"}) {
                assertTrue(label, m.containsVertexLabel(label));
            }
            for (String label : new String[]{"旅馆住宿", "乘坐火车", "乘坐航班"}) {
                assertTrue(label, m.containsEdgeLabel(label));
            }
            for (String key : new String[]{"v_gxsj", "user_id", "user_sfzh", "user_xm", "hotel_id", "hotel_lgid",
                    "hotel_fjh", "train_id", "train_cc", "train_sfz", "train_zdz", "flight_flightId", "flight_hbh",
                    "e_id", "e_gxsj", "hotel_rzsj", "hotel_tfsj", "train_fcsj", "flight_id", "flight_hbrq",
                    "flight_qfsj", "flight_ddsj"}) {
                assertTrue(key, m.containsPropertyKey(key));
            }
            // getGraphIndex looks each index up by its key's name. These five vertex indexes are
            // not unique.
            for (String key : new String[]{"v_gxsj", "user_xm", "hotel_lgid", "train_cc", "flight_hbh"}) {
                assertComposite(m.getGraphIndex(key), TitanVertex.class, false);
            }
            // These identifier keys have unique vertex indexes, so a second vertex with the same
            // value is refused on commit.
            for (String key : new String[]{"user_id", "user_sfzh", "hotel_id", "train_id", "flight_flightId"}) {
                assertComposite(m.getGraphIndex(key), TitanVertex.class, true);
            }
            // Edge keys get composite indexes on edges, none of them unique.
            for (String key : new String[]{"e_id", "e_gxsj", "hotel_rzsj", "hotel_tfsj", "train_fcsj", "flight_hbrq",
                    "flight_qfsj", "flight_ddsj"}) {
                assertComposite(m.getGraphIndex(key), TitanEdge.class, false);
            }
            // The vertex mixed index must cover 13 keys and the edge one 11, and both must be
            // backed by MIXED_INDEX_NAME.
            assertMixed(m.getGraphIndex(TitanGraphConfig.V_MIXED_INDEX_NAME), TitanVertex.class, 13);
            assertMixed(m.getGraphIndex(TitanGraphConfig.E_MIXED_INDEX_NAME), TitanEdge.class, 11);
        } finally {
            // The management transaction only reads, so it is rolled back before the graph is
            // closed.
            m.rollback();
            graph.close();
        }
    }

    private static void assertComposite(TitanGraphIndex index, Class<?> type, boolean unique) {
        // The null check comes first, so a missing index fails as an assertion rather than with a
        // NullPointerException on the next line.
        assertNotNull(index);
        assertTrue(index.isCompositeIndex());
        assertEquals(type, index.getIndexedElement());
        assertEquals(unique, index.isUnique());
    }

    private static void assertMixed(TitanGraphIndex index, Class<?> type, int keys) {
        assertTrue(index.isMixedIndex());
        assertEquals(type, index.getIndexedElement());
        assertEquals(TitanGraphConfig.MIXED_INDEX_NAME, index.getBackingIndex());
        assertEquals(keys, index.getFieldKeys().length);
    }
}
