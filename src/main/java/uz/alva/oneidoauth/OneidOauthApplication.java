/*
 * Starts the Spring Boot application, which scans this package and its subpackages for the
 * security configuration, services and repositories.
 */
package uz.alva.oneidoauth;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class OneidOauthApplication {

    public static void main(String[] args) {
        SpringApplication.run(OneidOauthApplication.class, args);
    }
}
