package uz.alva.oneidoauth.dto.oauth2;

import java.util.Set;

/**
 * clientId is read by create only; update takes the id from the path.
 */
public record OauthClientDetailsRequest(String clientId, Set<String> resourceIds, Set<String> scope,
                                        Set<String> authorizedGrantTypes, Set<String> registeredRedirectUri) {
}
