package uz.alva.oneidoauth.dto.oauth2;

import java.util.UUID;

/**
 * Represents a user as returned to callers. It has no password field, so hashes never leave the
 * service.
 */
public record UserResponse(UUID id, String username, String role, Boolean accountNonLocked) {
}
