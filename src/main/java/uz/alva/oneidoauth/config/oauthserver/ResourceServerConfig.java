/*
 * Protects the REST API as an OAuth2 resource server. Bearer tokens on incoming requests are
 * decoded and checked by the injected token services, and a token is accepted only if it allows
 * this server's resource id. Admin routes also require the ADMIN role.
 */
package uz.alva.oneidoauth.config.oauthserver;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configurers.ResourceServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;

/**
 * Guards /api/** with bearer tokens meant for "resourceId"; the admin routes need role ADMIN.
 */
@Configuration
@EnableResourceServer
public class ResourceServerConfig extends ResourceServerConfigurerAdapter {

    private final DefaultTokenServices jwtTokenServices;

    public ResourceServerConfig(DefaultTokenServices jwtTokenServices) {
        this.jwtTokenServices = jwtTokenServices;
    }

    @Override
    public void configure(ResourceServerSecurityConfigurer resources) {
        // A token whose resource id list is non-empty but lacks "resourceId" is refused here.
        resources.resourceId("resourceId").tokenServices(jwtTokenServices);
    }

    @Override
    public void configure(HttpSecurity http) throws Exception {
        http.antMatcher("/api/**").authorizeRequests()
                .antMatchers("/api/r1/v1/admin/**").hasRole("ADMIN")
                .anyRequest().authenticated();
    }
}
