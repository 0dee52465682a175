// Stand-in host: starts the real Solr 5.2.1 server (from Maven Central, classpath of stubs/solr/pom.xml)
// in Jetty on 127.0.0.1, in place of the Solr server the mixed indexes live on. Run by stubs/start.sh.
import org.apache.solr.client.solrj.embedded.JettySolrRunner;

public class SolrStandIn {
    // args: the Solr home folder, the port
    public static void main(String[] args) throws Exception {
        new JettySolrRunner(args[0], "/solr", Integer.parseInt(args[1])).start();
    }
}
