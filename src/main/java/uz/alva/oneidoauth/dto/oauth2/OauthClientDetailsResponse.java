package uz.alva.oneidoauth.dto.oauth2;

import java.util.Set;

/**
 * Represents an OAuth client as returned by the service. clientSecret holds the plain secret only
 * after create or regenerateSecret, and is null on every other path.
 */
public record OauthClientDetailsResponse(String clientId, Set<String> resourceIds, Set<String> scope,
                                         Set<String> authorizedGrantTypes, Set<String> registeredRedirectUri,
                                         String clientSecret) {
}
