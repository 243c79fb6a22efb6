package uz.alva.oneidoauth.dto.oauth2;

import java.util.Set;

/**
 * clientSecret is the plain secret, given only by create and regenerateSecret; null elsewhere.
 */
public record OauthClientDetailsResponse(String clientId, Set<String> resourceIds, Set<String> scope,
                                         Set<String> authorizedGrantTypes, Set<String> registeredRedirectUri,
                                         String clientSecret) {
}
