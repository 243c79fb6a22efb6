/*
 * Manages user accounts in the users table for the admin API: create, update, lock, unlock, read
 * by id and a filtered page. Create and update share save, which hashes the password with the same
 * BCrypt encoder used at login. Lock changes go through setAccountNonLocked, unknown ids become
 * HTTP 404 in find, and every result is mapped to a UserResponse without the password.
 */
package uz.alva.oneidoauth.service;

import java.util.UUID;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

import uz.alva.oneidoauth.dto.oauth2.UserRequest;
import uz.alva.oneidoauth.dto.oauth2.UserResponse;
import uz.alva.oneidoauth.entity.User;
import uz.alva.oneidoauth.repository.UserRepository;

@Service
public class UserService {

    private final UserRepository userRepository;
    private final BCryptPasswordEncoder encoder;

    public UserService(UserRepository userRepository, BCryptPasswordEncoder encoder) {
        this.userRepository = userRepository;
        this.encoder = encoder;
    }

    public UserResponse create(UserRequest userRequest) {
        User user = new User();
        // New accounts start unlocked; without this the flag would stay null.
        user.setAccountNonLocked(true);
        return save(user, userRequest);
    }

    public UserResponse update(UUID userId, UserRequest userRequest) {
        return save(find(userId), userRequest);
    }

    public UserResponse block(UUID userId) {
        return setAccountNonLocked(userId, false);
    }

    public UserResponse unBlock(UUID userId) {
        return setAccountNonLocked(userId, true);
    }

    public UserResponse getById(UUID userId) {
        return toResponse(find(userId));
    }

    public Page<UserResponse> all(Pageable pageable, Boolean accountNonLocked, String searchText) {
        // Queries by example: null fields on the probe are ignored, so a null accountNonLocked
        // lists both states and a null searchText does not filter names. username matches as a
        // case-insensitive substring, so "ABC" matches "xabcx".
        User probe = new User();
        probe.setAccountNonLocked(accountNonLocked);
        probe.setUsername(searchText);
        ExampleMatcher matcher = ExampleMatcher.matching()
                .withMatcher("username", match -> match.contains().ignoreCase());
        return userRepository.findAll(Example.of(probe, matcher), pageable).map(this::toResponse);
    }

    private UserResponse save(User user, UserRequest userRequest) {
        user.setUsername(userRequest.username());
        user.setRole(userRequest.role());
        // A null password leaves the stored hash untouched, so an update may omit it. Username and
        // role are always overwritten, nulls included.
        if (userRequest.password() != null) {
            user.setPassword(encoder.encode(userRequest.password()));
        }
        return toResponse(userRepository.save(user));
    }

    private UserResponse setAccountNonLocked(UUID userId, boolean accountNonLocked) {
        User user = find(userId);
        user.setAccountNonLocked(accountNonLocked);
        return toResponse(userRepository.save(user));
    }

    private User find(UUID userId) {
        return userRepository.findById(userId).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND));
    }

    private UserResponse toResponse(User user) {
        return new UserResponse(user.getId(), user.getUsername(), user.getRole(), user.getAccountNonLocked());
    }
}
