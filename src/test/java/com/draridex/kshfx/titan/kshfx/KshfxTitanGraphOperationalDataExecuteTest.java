/*
 * Builds the kshfx schema, runs KshfxTitanGraphOperationalDataExecute and checks the test data it
 * stores. It expects three users, two hotels and two 旅馆住宿 stays from 201701 to 201702. User 521010
 * is 张三 with two stays, and Solr holds five vertex and two edge documents.
 */
package com.draridex.kshfx.titan.kshfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.junit.Test;

public class KshfxTitanGraphOperationalDataExecuteTest {

    private static final String KSHFX = TitanGraphConfig.KSHFX_TITANGRAPH_PATH;

    @Test
    public void putsTheTestDataIntoTheKshfxGraph() throws Exception {
        StandIns.emptyGraph(KSHFX, "kshfx_vertices", "kshfx_edges");
        assertEquals(0, StandIns.runMain(KshfxTitanGraphBuildSchemaExecute.class).exit);
        assertEquals(0, StandIns.runMain(KshfxTitanGraphOperationalDataExecute.class).exit);

        TitanGraph graph = TitanFactory.open(KSHFX);
        try {
            GraphTraversalSource g = graph.traversal();
            assertEquals(3L, (long) g.V().hasLabel("User").count().next());
            assertEquals(2L, (long) g.V().hasLabel("Hotel").count().next());
            assertEquals(2L, (long) g.E().hasLabel("旅馆住宿").has("hotel_rzsj", "201701").has("hotel_tfsj", "201702").count().next());
            assertEquals("张三", g.V().has("user_sfzh", "521010").values("user_xm").next());
            // has("hotel_lgid") keeps only the stay targets that carry that property, so both
            // stays must lead to hotels.
            assertEquals(2L, (long) g.V().has("user_sfzh", "521010").out("旅馆住宿").has("hotel_lgid").count().next());
        } finally {
            graph.close();
        }
        // Five vertex documents match three users plus two hotels, and two edge documents match
        // the two stays.
        assertEquals(5L, StandIns.solrCount(KSHFX, "kshfx_vertices"));
        assertEquals(2L, StandIns.solrCount(KSHFX, "kshfx_edges"));
    }
}
