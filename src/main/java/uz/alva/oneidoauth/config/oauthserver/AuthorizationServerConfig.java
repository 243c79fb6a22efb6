/*
 * Sets up the OAuth2 authorization server. The token endpoint checks client secrets with the
 * shared password encoder and looks up clients through the client details service. Tokens are
 * issued through the JWT token services, store and converter, and authorization codes and user
 * approvals go through their own services. Every collaborator except the AuthenticationManager
 * comes from CustomConfigurations, so all the token-related beans are defined in one place.
 */
package uz.alva.oneidoauth.config.oauthserver;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;

/**
 * Hands the beans of CustomConfigurations to the authorization server.
 */
@Configuration
@EnableAuthorizationServer
public class AuthorizationServerConfig extends AuthorizationServerConfigurerAdapter {

    private final CustomConfigurations customConfigurations;
    /**
     * This is the bean that WebSecurityConfig exposes. The password grant is only enabled on the
     * token endpoint when an AuthenticationManager is set here.
     */
    private final AuthenticationManager authenticationManager;

    public AuthorizationServerConfig(CustomConfigurations customConfigurations,
            AuthenticationManager authenticationManager) {
        this.customConfigurations = customConfigurations;
        this.authenticationManager = authenticationManager;
    }

    @Override
    public void configure(AuthorizationServerSecurityConfigurer security) {
        // Client secrets sent to /oauth/token are compared with the stored values through this
        // encoder, so every stored client secret must be a hash made by it.
        security.passwordEncoder(customConfigurations.passwordEncoder());
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        clients.withClientDetails(customConfigurations.clientDetailsService());
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) {
        // The authorization code services hold each issued code between /oauth/authorize and its
        // exchange at /oauth/token. The approval handler decides whether the user must confirm a
        // client.
        endpoints.tokenServices(customConfigurations.jwtTokenServices())
                .tokenStore(customConfigurations.jwtTokenStore())
                .accessTokenConverter(customConfigurations.jwtAccessTokenConverter())
                .authorizationCodeServices(customConfigurations.jdbcAuthorizationCodeServices())
                .userApprovalHandler(customConfigurations.tokenStoreUserApprovalHandler())
                .authenticationManager(authenticationManager);
    }
}
