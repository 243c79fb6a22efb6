/*
 * Checks that headers and parameters added to MyServletRequestWrapper take precedence over those
 * of the wrapped request when read back.
 */
package uz.alva.oneidoauth.config.oauthserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class MyServletRequestWrapperTest {

    @Test
    void addedHeadersAndParametersWinOverTheWrappedOnes() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Accept", "text/html");
        request.addParameter("scope", "read", "write");
        MyServletRequestWrapper wrapper = new MyServletRequestWrapper(request);
        wrapper.addHeader("Accept", "application/json");
        wrapper.addParameter("scope", "admin");

        assertEquals("application/json", wrapper.getHeader("Accept"));
        // The name appears twice, once from the wrapped request and once from the added headers.
        assertEquals(List.of("Accept", "Accept"), Collections.list(wrapper.getHeaderNames()));
        assertEquals("admin", wrapper.getParameter("scope"));
        // The added value replaces the wrapped values instead of joining them, so "read" and
        // "write" are gone.
        assertEquals(List.of("admin"), List.of(wrapper.getParameterMap().get("scope")));
    }
}
