package uz.alva.oneidoauth.dto.oauth2;

/**
 * Carries user input for create and update. A null password keeps the stored hash on update.
 */
public record UserRequest(String username, String password, String role) {
}
