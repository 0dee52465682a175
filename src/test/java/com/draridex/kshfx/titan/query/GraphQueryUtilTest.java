/*
 * Tests GraphQueryUtil on a small in-memory graph, rebuilt before and closed after each test, and
 * runs its main on the stored kshfx graph. The neighbour methods take a key and a value, find
 * every vertex that has it, and return the vertices on the out or in end of edges with the given
 * label. They return null when no vertex matches. The printers are checked by capturing
 * System.out.
 */
package com.draridex.kshfx.titan.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.titan.StandIns;
import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GraphQueryUtilTest {

    private TitanGraph graph;
    private GraphQueryUtil query;

    /** p1 and p2 live in city x; p1 knows f1 and f2, p2 knows f3, f1 knows p1, f3 knows p2. */
    @Before
    public void smallGraph() {
        // An in-memory graph needs no schema and no servers, and each test starts from the same
        // five vertices.
        graph = TitanFactory.build().set("storage.backend", "inmemory").open();
        Vertex p1 = graph.addVertex(T.label, "person", "name", "p1", "city", "x");
        Vertex p2 = graph.addVertex(T.label, "person", "name", "p2", "city", "x");
        Vertex f1 = graph.addVertex("name", "f1");
        Vertex f2 = graph.addVertex("name", "f2");
        Vertex f3 = graph.addVertex("name", "f3");
        p1.addEdge("knows", f1, "since", 2010);
        p1.addEdge("knows", f2);
        p2.addEdge("knows", f3);
        f1.addEdge("knows", p1);
        f3.addEdge("knows", p2);
        graph.tx().commit();
        query = new GraphQueryUtil(graph);
    }

    @After
    public void close() {
        graph.close();
    }

    /**
     * Collects the names into a set, so order and duplicates across start vertices do not matter.
     */
    private static Set<Object> names(GraphTraversal<Vertex, Vertex> vertexes) {
        Set<Object> names = new HashSet<>();
        vertexes.forEachRemaining(v -> names.add(v.value("name")));
        return names;
    }

    private static Set<Object> set(Object... names) {
        return new HashSet<>(java.util.Arrays.asList(names));
    }

    @Test
    public void neighboursOfEveryMatchingVertex() {
        // city x matches p1 and p2: going out gives f1 and f2 from p1 and f3 from p2.
        assertEquals(set("f1", "f2", "f3"), names(query.vertexesOut("city", "x", "knows")));
        // Going in gives f1, which knows p1, and f3, which knows p2.
        assertEquals(set("f1", "f3"), names(query.vertexesIn("city", "x", "knows")));
        assertEquals(set("f1", "f2"), names(query.vertexesOut("name", "p1", "knows")));
        // With a null label, p1's incoming neighbours are still just f1.
        assertEquals(set("f1"), names(query.vertexesIn("name", "p1", null)));
        // No vertex in city y gives null rather than an empty traversal.
        assertNull(query.vertexesOut("city", "y", "knows"));
        assertNull(query.vertexesIn("city", "y", "knows"));
        // The five vertices and five knows edges added in smallGraph.
        assertEquals(5L, (long) query.vertexesCount());
        assertEquals(5L, (long) query.edgesCount());
    }

    @Test
    public void printersShowKeysValuesAndLabels() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The printers write to System.out, so it is swapped for a buffer here and restored in
        // finally, even when a call throws.
        System.setOut(new PrintStream(out, true));
        try {
            query.vertexesIterator(query.vertexesHas("name", "p1"));
            query.edgesIterator(query.edgesHas("since", 2010));
            // select of p and f prints each step name with the vertex's name, which for p2 gives
            // "p : p2" and then "f : f3".
            query.iteratorPrint(query.traversal().V().has("name", "p2").as("p").out("knows").as("f").select("p", "f"));
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString();
        assertTrue(text, text.contains("vLabel : person\n"));
        assertTrue(text, text.contains("key:name, value:p1\n") && text.contains("key:city, value:x\n"));
        assertTrue(text, text.contains("eLable: knows\nsince:2010\n"));
        assertTrue(text, text.contains("p : p2\nf : f3\n"));
    }

    @Test
    public void mainPrintsTheKshfxGraphsCounts() throws Exception {
        String kshfx = TitanGraphConfig.KSHFX_TITANGRAPH_PATH;
        StandIns.emptyGraph(kshfx, "kshfx_vertices", "kshfx_edges");
        TitanGraph stored = TitanFactory.open(kshfx);
        // Two vertices and one edge are stored, so main must print 2 and 1.
        stored.addVertex("name", "a").addEdge("knows", stored.addVertex("name", "b"));
        stored.tx().commit();
        stored.close();

        StandIns.Run run = StandIns.runMain(GraphQueryUtil.class);
        assertEquals(0, run.exit);
        assertTrue(run.out.contains("Gods图的总顶点数 ：2\n"));
        assertTrue(run.out.contains("Gods图边的总数 ：1\n"));
    }
}
