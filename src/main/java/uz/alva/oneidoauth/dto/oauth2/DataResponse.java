package uz.alva.oneidoauth.dto.oauth2;

/**
 * Carries one name as JSON; the client resources listing returns these, such as resourceId.
 */
public record DataResponse(String name) {
}
