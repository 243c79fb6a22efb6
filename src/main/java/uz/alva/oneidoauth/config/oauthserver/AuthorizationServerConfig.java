package uz.alva.oneidoauth.config.oauthserver;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;

/**
 * Hands the beans of CustomConfigurations to the authorization server: clients from the database,
 * client secrets checked with the encoder, and tokens issued as signed JWTs.
 */
@Configuration
@EnableAuthorizationServer
public class AuthorizationServerConfig extends AuthorizationServerConfigurerAdapter {

    private final CustomConfigurations customConfigurations;
    private final AuthenticationManager authenticationManager;
    private final UserDetailsService userDetailsService;
    private final BCryptPasswordEncoder encoder;

    public AuthorizationServerConfig(CustomConfigurations customConfigurations,
                                     AuthenticationManager authenticationManager,
                                     UserDetailsService userDetailsService, BCryptPasswordEncoder encoder) {
        this.customConfigurations = customConfigurations;
        this.authenticationManager = authenticationManager;
        this.userDetailsService = userDetailsService;
        this.encoder = encoder;
    }

    @Override
    public void configure(AuthorizationServerSecurityConfigurer security) {
        security.passwordEncoder(encoder);
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        clients.withClientDetails(customConfigurations.clientDetailsService());
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) {
        endpoints.tokenServices(customConfigurations.jwtTokenServices())
                .tokenStore(customConfigurations.jwtTokenStore())
                .accessTokenConverter(customConfigurations.jwtAccessTokenConverter())
                .authorizationCodeServices(customConfigurations.jdbcAuthorizationCodeServices())
                .userApprovalHandler(customConfigurations.tokenStoreUserApprovalHandler())
                .authenticationManager(authenticationManager)
                .userDetailsService(userDetailsService);
    }
}
