/*
 * Builds the OAuth2 server's shared beans: a BCrypt password encoder, JWT-based token issuing and
 * reading, and database-backed client details and authorization codes. The JWT converter is the
 * hub: the token store decodes through it, the token services use it as enhancer to sign new
 * tokens, and its inner converter is wired to the user details service so a decoded token yields
 * the loaded user. Because the class is a @Configuration, calls between its @Bean methods return
 * the container's single instance, so the store, token services and approval handler all share one
 * converter and one client details service.
 */
package uz.alva.oneidoauth.config.oauthserver;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.oauth2.provider.approval.TokenStoreUserApprovalHandler;
import org.springframework.security.oauth2.provider.client.JdbcClientDetailsService;
import org.springframework.security.oauth2.provider.code.JdbcAuthorizationCodeServices;
import org.springframework.security.oauth2.provider.request.DefaultOAuth2RequestFactory;
import org.springframework.security.oauth2.provider.token.DefaultAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.DefaultUserAuthenticationConverter;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.UserAuthenticationConverter;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;

@Configuration
public class CustomConfigurations {

    private static final Logger logger = LogManager.getLogger("ServiceLogger");

    /**
     * Both come in through the constructor: the data source backs the two JDBC services and the
     * user details service goes to the user authentication converter.
     */
    private final DataSource dataSource;
    private final UserDetailsService userDetailsService;

    /**
     * Key the converter signs issued tokens with.
     */
    @Value("${custom.jwt.signingKey}")
    private String signingKey;

    /**
     * Key the converter checks signatures of incoming tokens with.
     */
    @Value("${custom.jwt.verifierKey}")
    private String verifierKey;

    public CustomConfigurations(DataSource dataSource, UserDetailsService userDetailsService) {
        this.dataSource = dataSource;
        this.userDetailsService = userDetailsService;
    }

    @Bean("encoder")
    public BCryptPasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean("jwtTokenStore")
    public TokenStore jwtTokenStore() {
        return new JwtTokenStore(jwtAccessTokenConverter());
    }

    /**
     * With a user details service set, turning a decoded token back into an authentication reloads
     * the user by the token's user name, so the principal and authorities come from the user
     * record rather than only from the token claims.
     */
    @Bean
    public UserAuthenticationConverter userAuthenticationConverter(){
        DefaultUserAuthenticationConverter defaultUserAuthenticationConverter=new DefaultUserAuthenticationConverter();
        defaultUserAuthenticationConverter.setUserDetailsService(this.userDetailsService);
        return defaultUserAuthenticationConverter;
    }

    /**
     * Signs and verifies with the two configured keys, then swaps the user converter inside its
     * inner DefaultAccessTokenConverter for the bean above; the cast holds only while that default
     * inner converter is still in place, so it must run before any other access token converter is
     * set.
     */
    @Bean("jwtAccessTokenConverter")
    public JwtAccessTokenConverter jwtAccessTokenConverter() {
        var converter = new JwtAccessTokenConverter();
        converter.setSigningKey(signingKey);
        converter.setVerifierKey(verifierKey);

        ((DefaultAccessTokenConverter) converter.getAccessTokenConverter())
                .setUserTokenConverter(userAuthenticationConverter());
        return converter;
    }

    /**
     * Primary so this instance is chosen where several token service beans match; tokens are kept
     * through the JWT store and signed by the converter acting as enhancer.
     */
    @Bean("jwtTokenServices")
    @Primary
    public DefaultTokenServices jwtTokenServices() {
        var defaultTokenServices = new DefaultTokenServices();
        defaultTokenServices.setTokenStore(jwtTokenStore());
        defaultTokenServices.setSupportRefreshToken(true);// использовать refresh token
        defaultTokenServices.setReuseRefreshToken(true);// повторно использовать refresh token
        defaultTokenServices.setTokenEnhancer(jwtAccessTokenConverter());

        // 60*60*24*30 = 2,592,000 seconds, so an access token lasts 30 days.
        defaultTokenServices.setAccessTokenValiditySeconds(60 * 60 * 24 * 30); // 60 * 60 * 24 * 30- 24 soat 30 kun
        // 60*60*24*90 = 7,776,000 seconds, 90 days, three times the access token lifetime.
        defaultTokenServices.setRefreshTokenValiditySeconds(60 * 60 * 24 * 90); // 60 * 60 * 24 * 90- 24 soat 90 kun
        return defaultTokenServices;
    }

    /**
     * Loads registered OAuth clients from the shared data source.
     */
    @Bean("JdbcClientDetailsService")
    public JdbcClientDetailsService clientDetailsService() {
        return new JdbcClientDetailsService(dataSource);
    }

    /**
     * Keeps issued authorization codes in the database so a code survives between the authorize
     * and token requests.
     */
    @Bean("JdbcAuthorizationCodeServices")
    public JdbcAuthorizationCodeServices jdbcAuthorizationCodeServices() {
        return new JdbcAuthorizationCodeServices(dataSource);
    }

    /**
     * Decides approval by looking up tokens in the JWT store, with client details and request
     * building taken from the same client details service.
     */
    @Bean("CustomTokenStoreUserApprovalHandler")
    public TokenStoreUserApprovalHandler tokenStoreUserApprovalHandler() {
        TokenStoreUserApprovalHandler userApprovalHandler = new TokenStoreUserApprovalHandler();
        userApprovalHandler.setTokenStore(jwtTokenStore());
        userApprovalHandler.setClientDetailsService(clientDetailsService());
        userApprovalHandler.setRequestFactory(new DefaultOAuth2RequestFactory(clientDetailsService()));
        return userApprovalHandler;
    }
}
