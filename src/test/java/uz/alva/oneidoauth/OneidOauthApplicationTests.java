/*
 * Exercises the whole server through MockMvc against the real application context. Tokens come
 * from /oauth/token with HTTP Basic client credentials, and every admin API call carries a bearer
 * token freshly fetched for the admin user. Each test instance gets a random eight-character
 * suffix, so usernames and client ids don't collide with rows left by earlier runs, and searches
 * filter on it. The tests need an admin user with password admin, a client admin-client with
 * secret admin-secret, and the custom.jwt.signingKey property.
 */
package uz.alva.oneidoauth;

import static org.hamcrest.Matchers.greaterThan;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

@SpringBootTest
@AutoConfigureMockMvc
class OneidOauthApplicationTests {

    static final String USERS = "/api/r1/v1/admin/user/", CLIENTS = "/api/r1/v1/admin/oauth-clients/";

    @Autowired
    MockMvc mvc;

    @Value("${custom.jwt.signingKey}")
    String signingKey;

    /**
     * JUnit creates a new instance for each test method, so each test gets its own suffix.
     */
    final String unique = UUID.randomUUID().toString().substring(0, 8);

    ResultActions grant(String client, String secret, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/oauth/token").with(httpBasic(client, secret));
        // params are read as name, value pairs; an odd count throws an index error.
        for (int i = 0; i < params.length; i += 2) request.param(params[i], params[i + 1]);
        return mvc.perform(request);
    }

    ResultActions passwordGrant(String username, String password) throws Exception {
        return grant("admin-client", "admin-secret", "grant_type", "password", "username", username, "password", password);
    }

    ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // A new admin token is fetched for every request, so no test depends on an earlier token.
        String token = read(passwordGrant("admin", "admin"), "access_token");
        return mvc.perform(request.header("Authorization", "Bearer " + token).contentType("application/json"));
    }

    /**
     * Reads a JSON path from the response body as text; a missing path throws.
     */
    static String read(ResultActions result, String path) throws Exception {
        return JsonPath.read(result.andReturn().getResponse().getContentAsString(), path).toString();
    }

    String createUser(String username) throws Exception {
        return read(call(post(USERS).content("{\"username\":\"" + username + "\",\"password\":\"pw\",\"role\":\"USER\"}")), "id");
    }

    @Test
    void passwordGrantIssuesSignedJwtAndRefreshKeepsItsExpiry() throws Exception {
        // An expires_in above 2591900 seconds means an access token lifetime of about thirty days
        // (2592000 s). decodeAndVerify then checks the HMAC signature against the configured key.
        ResultActions result = passwordGrant("admin", "admin").andExpect(jsonPath("$.expires_in", greaterThan(2591900)));
        JwtHelper.decodeAndVerify(read(result, "access_token"), new MacSigner(signingKey));
        String refresh = read(result, "refresh_token");
        // JWT exp is in whole seconds, so the pause moves the refresh into a later second. An
        // unchanged exp on the new refresh token then shows its expiry was kept rather than
        // restarted.
        Thread.sleep(1100);
        String again = read(grant("admin-client", "admin-secret", "grant_type", "refresh_token", "refresh_token", refresh)
                .andExpect(jsonPath("$.access_token").isNotEmpty()), "refresh_token");
        assertEquals(JsonPath.read(JwtHelper.decode(refresh).getClaims(), "exp"),
                (Object) JsonPath.read(JwtHelper.decode(again).getClaims(), "exp"));
    }

    @Test
    void authorizationCodeIsExchangedOnce() throws Exception {
        // Logs in through the form and keeps the session, so the authorize requests run as admin.
        var session = (MockHttpSession) mvc.perform(formLogin().user("admin").password("admin")).andReturn().getRequest().getSession();
        mvc.perform(get("/oauth/authorize?response_type=code&client_id=admin-client&redirect_uri=http://localhost:8080/")
                .session(session));
        // Approval is a form post and needs a CSRF token. The redirect URL carries the issued
        // code.
        String location = mvc.perform(post("/oauth/authorize?user_oauth_approval=true").session(session).with(csrf()))
                .andReturn().getResponse().getRedirectedUrl();
        // Everything after "code=" is taken as the code, which assumes it is the last query
        // parameter.
        String[] params = {"grant_type", "authorization_code", "redirect_uri", "http://localhost:8080/",
                "code", location.substring(location.indexOf("code=") + 5)};
        JwtHelper.decode(read(grant("admin-client", "admin-secret", params), "access_token"));
        // A second exchange of the same code must fail with 400, because a code is consumed when
        // first used.
        grant("admin-client", "admin-secret", params).andExpect(status().isBadRequest());
    }

    @Test
    void usersAreCreatedUpdatedReadAndListed() throws Exception {
        String id = createUser("first-" + unique);
        // This update omits the password, so the original "pw" still works for the token request
        // below.
        call(put(USERS + id).content("{\"username\":\"renamed-" + unique + "\",\"role\":\"ADMIN\"}"));
        call(get(USERS + id)).andExpect(jsonPath("$.role").value("ADMIN")).andExpect(jsonPath("$.password").doesNotExist());
        passwordGrant("renamed-" + unique, "pw").andExpect(status().isOk());
        // The upper-cased suffix still finds the user, which shows that name search ignores case.
        call(get(USERS + "?page=0&size=9&searchText=" + unique.toUpperCase())).andExpect(jsonPath("$.content[*].id").value(id));
        call(get(USERS + "?page=0&size=1")).andExpect(jsonPath("$.content.length()").value(1));
        call(get(USERS + UUID.randomUUID())).andExpect(status().isNotFound());
        // A path segment that is not a UUID fails conversion and yields 400 before the service
        // runs.
        call(get(USERS + "not-a-uuid")).andExpect(status().isBadRequest());
    }

    @Test
    void blockedUserGetsNoTokenUntilUnblockedAndNoAdminAccess() throws Exception {
        String id = createUser("blocked-" + unique);
        createUser("open-" + unique);
        call(put(USERS + "block/" + id));
        // A locked account is refused at the token endpoint with 400.
        passwordGrant("blocked-" + unique, "pw").andExpect(status().isBadRequest());
        call(get(USERS + "?page=0&size=9&accountNonLocked=false&searchText=" + unique))
                .andExpect(jsonPath("$.content[*].id").value(id));
        call(put(USERS + "unblock/" + id));
        String token = read(passwordGrant("blocked-" + unique, "pw"), "access_token");
        // A valid USER token gets 403 on the admin routes, while a request with no token gets 401.
        mvc.perform(get(USERS).header("Authorization", "Bearer " + token)).andExpect(status().isForbidden());
        mvc.perform(get(USERS)).andExpect(status().isUnauthorized());
        passwordGrant("admin", "wrong").andExpect(status().isBadRequest());
    }

    @Test
    void clientsAreCreatedUpdatedReadListedAndRekeyed() throws Exception {
        String client = "client-" + unique, body = "{\"clientId\":\"" + client + "\",\"scope\":[\"read\"],"
                + "\"authorizedGrantTypes\":[\"password\"]}";
        // The plain secret appears only in the create response, so it is captured here.
        String secret = read(call(post(CLIENTS).content(body)), "clientSecret");
        String[] params = {"grant_type", "password", "username", "admin", "password", "admin"};
        grant(client, secret, params).andExpect(status().isOk());
        call(put(CLIENTS + client).content(body.replace("read", "write")));
        String newSecret = read(call(put(CLIENTS + "secret/" + client)), "clientSecret");
        // After rekeying, the first secret fails client authentication with 401. The new secret
        // works, and its token carries the updated scope.
        grant(client, secret, params).andExpect(status().isUnauthorized());
        grant(client, newSecret, params).andExpect(jsonPath("$.scope").value("write"));
        call(get(CLIENTS + client)).andExpect(jsonPath("$.clientSecret").isEmpty());
        // The upper-case "CLIENT" prefix still matches exactly one client, since client id search
        // ignores case.
        call(get(CLIENTS + "?page=0&size=9&searchText=CLIENT-" + unique)).andExpect(jsonPath("$.totalElements").value(1));
        call(get(CLIENTS + "?page=0&size=1")).andExpect(jsonPath("$.content.length()").value(1));
        call(get(CLIENTS + "resources")).andExpect(jsonPath("$[0].name").value("resourceId"));
        call(get(CLIENTS + "missing")).andExpect(status().isNotFound());
    }
}
