package com.draridex.kshfx.titan;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrClient;

/**
 * Test helper: empties a graph on the stand-ins (its HBase table and Solr cores, as its settings name them)
 * and runs a program's main in a JVM of its own, as the README does.
 */
public final class StandIns {

    /** Exit code and output (stdout and stderr) of a main run in its own JVM. */
    public static final class Run {
        public final int exit;
        public final String out;

        Run(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }
    }

    /**
     * Reads a graph's properties from a file-system path, not the classpath; a missing file ends
     * in IOException.
     */
    public static Properties settings(String graphPath) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(graphPath)) {
            p.load(in);
        }
        return p;
    }

    public static Connection hbase(String graphPath) throws IOException {
        Properties p = settings(graphPath);
        Configuration conf = HBaseConfiguration.create();
        // The graph's storage.hostname doubles as the ZooKeeper quorum the HBase client contacts.
        conf.set("hbase.zookeeper.quorum", p.getProperty("storage.hostname"));
        conf.set("hbase.zookeeper.property.clientPort", p.getProperty("storage.hbase.ext.hbase.zookeeper.property.clientPort"));
        return ConnectionFactory.createConnection(conf);
    }

    public static HttpSolrClient solr(String graphPath, String core) throws IOException {
        // The core name is appended after a slash: base ".../solr" and core "vertices" give
        // ".../solr/vertices".
        return new HttpSolrClient(settings(graphPath).getProperty("index.search.solr.http-urls") + "/" + core);
    }

    /** Truncates the graph's HBase table (Titan's column families stay) and deletes every document of the cores. */
    public static void emptyGraph(String graphPath, String... cores) throws Exception {
        try (Connection c = hbase(graphPath); Admin admin = c.getAdmin()) {
            TableName table = TableName.valueOf(settings(graphPath).getProperty("storage.hbase.table"));
            // A missing table is left alone, so for a graph never created this step does nothing.
            if (admin.tableExists(table)) {
                // truncateTable needs a disabled table, and disabling an already disabled one
                // throws, hence the check.
                if (admin.isTableEnabled(table)) {
                    admin.disableTable(table);
                }
                // false: the old region split points are not kept.
                admin.truncateTable(table, false);
            }
        }
        for (String core : cores) {
            try (HttpSolrClient solr = solr(graphPath, core)) {
                // The commit makes the deletion visible to the counts taken afterwards.
                solr.deleteByQuery("*:*");
                solr.commit();
            }
        }
    }

    public static long solrCount(String graphPath, String core) throws Exception {
        try (HttpSolrClient solr = solr(graphPath, core)) {
            return solr.query(new SolrQuery("*:*")).getResults().getNumFound();
        }
    }

    public static Run runMain(Class<?> main) throws Exception {
        // The child uses this JVM's java binary and classpath, so it loads the same classes and
        // resources; stderr is merged into stdout.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), main.getName()).redirectErrorStream(true).start();
        // StringBuffer because the reader thread appends while this thread searches it.
        StringBuffer out = new StringBuffer();
        // Draining the pipe on its own thread keeps the child from blocking on a full output
        // buffer.
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    System.out.println(line);
                    out.append(line).append('\n');
                }
            } catch (IOException e) {
                // A read failure ends up in the output instead of being lost.
                out.append(e);
            }
        });
        reader.start();
        // A main that ends on an exception leaves its graph open, and Titan's threads keep its JVM running.
        while (!process.waitFor(1, TimeUnit.SECONDS)) {
            // This is the JVM's text for an uncaught exception; the forced kill then gives callers
            // a non-zero exit.
            if (out.indexOf("Exception in thread \"main\"") >= 0) {
                process.destroyForcibly().waitFor();
            }
        }
        // Joining ensures out holds every line before it is returned.
        reader.join();
        return new Run(process.exitValue(), out.toString());
    }
}
