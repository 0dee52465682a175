/*
 * Checks that LoadGodsGraph, run in its own JVM against an emptied gods graph, exits with 0 and
 * leaves 12 vertices, 17 edges and documents in both Solr cores.
 */
package com.draridex.kshfx.titan.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import org.junit.Test;

public class LoadGodsGraphTest {

    private static final String GODS = TitanGraphConfig.GODS_GRAPH_PATH;

    @Test
    public void loadsTheGodsIntoAnEmptyGraph() throws Exception {
        // The exact vertex and edge counts below only hold when the HBase table and both cores
        // start empty.
        StandIns.emptyGraph(GODS, "vertices", "edges");
        assertEquals(0, StandIns.runMain(LoadGodsGraph.class).exit);

        TitanGraph graph = TitanFactory.open(GODS);
        try {
            assertEquals(12L, (long) graph.traversal().V().count().next());
            assertEquals(17L, (long) graph.traversal().E().count().next());
        } finally {
            graph.close();
        }
        // The cores are only checked for being non-empty, which shows the data also reached the
        // Solr side.
        assertTrue(StandIns.solrCount(GODS, "vertices") > 0);
        assertTrue(StandIns.solrCount(GODS, "edges") > 0);
    }
}
