/*
 * Manages OAuth clients in the JDBC client store that the authorization server reads: create,
 * update, rekey, read and a paged, searchable listing. Secrets are random UUID strings stored only
 * as BCrypt hashes. The plain secret is handed back only from create and regenerateSecret, so
 * callers must keep it then. Missing clients become HTTP 404 in find, and every result is built by
 * toResponse.
 */
package uz.alva.oneidoauth.service;

import java.util.List;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.NoSuchClientException;
import org.springframework.security.oauth2.provider.client.BaseClientDetails;
import org.springframework.security.oauth2.provider.client.JdbcClientDetailsService;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

import uz.alva.oneidoauth.dto.oauth2.OauthClientDetailsRequest;
import uz.alva.oneidoauth.dto.oauth2.OauthClientDetailsResponse;

/**
 * The store keeps a secret as given, so secrets are encoded here and returned plain only once.
 */
@Service
public class OauthClientDetailsService {

    private final JdbcClientDetailsService clientDetailsService;
    private final BCryptPasswordEncoder encoder;

    public OauthClientDetailsService(JdbcClientDetailsService clientDetailsService, BCryptPasswordEncoder encoder) {
        this.clientDetailsService = clientDetailsService;
        this.encoder = encoder;
    }

    public OauthClientDetailsResponse create(OauthClientDetailsRequest request) {
        BaseClientDetails client = apply(new BaseClientDetails(), request);
        client.setClientId(request.clientId());
        // The plain value is encoded before it is stored and appears only in this response.
        String secret = UUID.randomUUID().toString();
        client.setClientSecret(encoder.encode(secret));
        // The JDBC store throws if this client id already exists.
        clientDetailsService.addClientDetails(client);
        return toResponse(client, secret);
    }

    public OauthClientDetailsResponse update(String clientId, OauthClientDetailsRequest request) {
        // Starting from the stored client keeps the fields the request has no slot for, such as
        // authorities and token validity. The request's clientId is ignored here, and
        // updateClientDetails leaves the stored secret unchanged.
        BaseClientDetails client = apply(find(clientId), request);
        clientDetailsService.updateClientDetails(client);
        return toResponse(client, null);
    }

    public OauthClientDetailsResponse regenerateSecret(String clientId) {
        ClientDetails client = find(clientId);
        String secret = UUID.randomUUID().toString();
        // The response is built from the details loaded before the change, which differ only in
        // the secret. From now on the old secret is refused.
        clientDetailsService.updateClientSecret(clientId, encoder.encode(secret));
        return toResponse(client, secret);
    }

    public OauthClientDetailsResponse getByClientId(String clientId) {
        return toResponse(find(clientId), null);
    }

    public Page<OauthClientDetailsResponse> all(Pageable pageable, String searchText) {
        // Every client is loaded, filtered in memory by a case-insensitive substring of its id,
        // then sliced by hand. A null searchText keeps all clients.
        List<OauthClientDetailsResponse> clients = clientDetailsService.listClientDetails().stream()
                .filter(client -> searchText == null
                        || client.getClientId().toLowerCase().contains(searchText.toLowerCase()))
                .map(client -> toResponse(client, null))
                .toList();
        // Both ends are clamped to the list size, so a page past the end is empty rather than an
        // error. With 5 matches and size 2, page 2 gives from 4 and to 5, one item; page 3 gives
        // from 5 and to 5, none.
        int from = (int) Math.min(pageable.getOffset(), clients.size());
        int to = Math.min(from + pageable.getPageSize(), clients.size());
        return new PageImpl<>(clients.subList(from, to), pageable, clients.size());
    }

    private BaseClientDetails find(String clientId) {
        try {
            return (BaseClientDetails) clientDetailsService.loadClientByClientId(clientId);
        } catch (NoSuchClientException e) {
            // An unknown client id reaches the caller as HTTP 404.
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
    }

    private BaseClientDetails apply(BaseClientDetails client, OauthClientDetailsRequest request) {
        // Each of these four fields is overwritten, even with null when the request omits it.
        client.setResourceIds(request.resourceIds());
        client.setScope(request.scope());
        client.setAuthorizedGrantTypes(request.authorizedGrantTypes());
        client.setRegisteredRedirectUri(request.registeredRedirectUri());
        return client;
    }

    private OauthClientDetailsResponse toResponse(ClientDetails client, String secret) {
        return new OauthClientDetailsResponse(client.getClientId(), client.getResourceIds(), client.getScope(),
                client.getAuthorizedGrantTypes(), client.getRegisteredRedirectUri(), secret);
    }
}
