/*
 * Turns a stored user row into Spring Security's UserDetails for both the form login and the
 * password grant. The stored role becomes a single ROLE_-prefixed authority, and a false
 * non-locked flag marks the account as locked.
 */
package uz.alva.oneidoauth.service;

import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import uz.alva.oneidoauth.repository.UserRepository;

/**
 * Needs no password encoder, so CustomConfigurations can take it without a bean cycle.
 */
@Service
public class CustomUserDetailsService implements UserDetailsService {

    private final UserRepository userRepository;

    public CustomUserDetailsService(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public UserDetails loadUserByUsername(String username) {
        // The ROLE_ prefix lets a stored "ADMIN" satisfy hasRole("ADMIN"). A locked account fails
        // authentication, which the password grant answers with 400. An unknown name throws
        // UsernameNotFoundException carrying that name.
        return userRepository.findByUsername(username)
                .map(user -> User.withUsername(user.getUsername())
                        .password(user.getPassword())
                        .authorities("ROLE_" + user.getRole())
                        .accountLocked(!user.getAccountNonLocked())
                        .build())
                .orElseThrow(() -> new UsernameNotFoundException(username));
    }
}
