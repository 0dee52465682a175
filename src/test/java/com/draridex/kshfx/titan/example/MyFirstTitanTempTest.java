/*
 * Runs MyFirstTitanTemp twice on a gods graph that also holds a human vertex named liulv. The
 * first run must exit with 0, print the listed vertices, set liulv's age to 28 and store 李四 aged
 * 20. The second run must fail on the uniqueness constraint on name.
 */
package com.draridex.kshfx.titan.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import org.apache.tinkerpop.gremlin.structure.T;
import org.junit.Test;

public class MyFirstTitanTempTest {

    private static final String GODS = TitanGraphConfig.GODS_GRAPH_PATH;

    @Test
    public void addsLisiSetsLiulvsAgeThenStopsOnTheUniqueName() throws Exception {
        StandIns.emptyGraph(GODS, "vertices", "edges");
        assertEquals(0, StandIns.runMain(LoadGodsGraph.class).exit);
        TitanGraph graph = TitanFactory.open(GODS);
        // liulv is added here because the first run is expected to find it and give it age 28.
        graph.addVertex(T.label, "human", "name", "liulv");
        graph.tx().commit();
        // The commit and close happen before the child JVM starts, so liulv is already stored when
        // MyFirstTitanTemp runs.
        graph.close();

        StandIns.Run first = StandIns.runMain(MyFirstTitanTemp.class);
        assertEquals(0, first.exit);
        assertTrue(first.out.contains("label: vertex\nUsername: vp[name->李四]"));
        assertTrue(first.out.contains("label: demigod\nUsername: vp[name->hercules]"));
        graph = TitanFactory.open(GODS);
        try {
            assertEquals(28, graph.traversal().V().has("name", "liulv").values("age").next());
            assertEquals(20, graph.traversal().V().has("name", "李四").values("age").next());
        } finally {
            graph.close();
        }

        // The first run's data is still stored, so this run meets the unique name constraint and
        // must exit with a nonzero code.
        StandIns.Run second = StandIns.runMain(MyFirstTitanTemp.class);
        assertTrue(second.exit != 0);
        assertTrue(second.out.contains("violates a uniqueness constraint [name]"));
    }
}
