/*
 * Runs TitanInitHBaseTableAndSolrTmp on the emptied new graph and checks the sample data it
 * stores: five vertices, two 旅馆住宿 edges and five documents in kshfx_vertices.
 */
package com.draridex.kshfx.titan.example;

import static org.junit.Assert.assertEquals;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import org.junit.Test;

public class TitanInitHBaseTableAndSolrTmpTest {

    private static final String NEW = TitanGraphConfig.NEW_GRAPH_PATH;

    @Test
    public void buildsSchemaAndSampleDataOnAnEmptyGraph() throws Exception {
        StandIns.emptyGraph(NEW, "kshfx_vertices", "kshfx_edges");
        assertEquals(0, StandIns.runMain(TitanInitHBaseTableAndSolrTmp.class).exit);

        TitanGraph graph = TitanFactory.open(NEW);
        try {
            assertEquals(5L, (long) graph.traversal().V().count().next());
            assertEquals(2L, (long) graph.traversal().E().hasLabel("旅馆住宿").count().next());
            // Both 旅馆住宿 edges must leave the one vertex whose zjhm is 521000.
            assertEquals(2L, (long) graph.traversal().V().has("zjhm", "521000").out("旅馆住宿").count().next());
        } finally {
            graph.close();
        }
        // Five documents match the five vertices, so each vertex reached the Solr core.
        assertEquals(5L, StandIns.solrCount(NEW, "kshfx_vertices"));
    }
}
