/*
 * Loads the spring-mvc.xml context as a web application and drives it with MockMvc, with no
 * servlet container. It checks that /titan/titan and /titan/graphs both forward to
 * titan_graphs.jsp, that /titan/vertexes forwards to titan_vertexes.jsp, and that an unmapped path
 * gives 404.
 */
package com.draridex.kshfx.titan.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** Through the Spring configuration that web.xml hands to the DispatcherServlet. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring-mvc.xml")
public class MainWebTest {

    @Autowired
    private WebApplicationContext context;

    @Test
    public void eachAddressRendersItsView() throws Exception {
        // MockMvc does not render the JSP, so forwardedUrl shows which view the view resolver
        // picked for each address.
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        mvc.perform(get("/titan/titan")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/titan/titan_graphs.jsp"));
        mvc.perform(get("/titan/graphs")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/titan/titan_graphs.jsp"));
        mvc.perform(get("/titan/vertexes")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/titan/titan_vertexes.jsp"));
        // No handler maps this path, so the dispatcher answers 404.
        mvc.perform(get("/nothing")).andExpect(status().isNotFound());
    }
}
