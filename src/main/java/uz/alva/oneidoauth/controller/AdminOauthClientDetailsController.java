/*
 * Exposes admin REST endpoints for OAuth client registrations under one base path, each passing
 * its input straight to the client details service and returning its result. Create, update,
 * secret regeneration, single lookup and paged search all go through that service; only the
 * resources endpoint answers from a fixed list.
 */
package uz.alva.oneidoauth.controller;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import uz.alva.oneidoauth.dto.oauth2.DataResponse;
import uz.alva.oneidoauth.dto.oauth2.OauthClientDetailsRequest;
import uz.alva.oneidoauth.dto.oauth2.OauthClientDetailsResponse;
import uz.alva.oneidoauth.service.OauthClientDetailsService;

@RestController
@RequestMapping("/api/r1/v1/admin/oauth-clients")
public class AdminOauthClientDetailsController {

    private final OauthClientDetailsService  oauthClientDetailsService;

    public AdminOauthClientDetailsController(OauthClientDetailsService oauthClientDetailsService) {
        this.oauthClientDetailsService = oauthClientDetailsService;
    }

    @PostMapping
    public OauthClientDetailsResponse create(@RequestBody OauthClientDetailsRequest request){
        return oauthClientDetailsService.create(request);
    }
    /**
     * The client id in the path selects the record; the body carries the new values.
     */
    @PutMapping("{clientId}")
    public OauthClientDetailsResponse update(@PathVariable("clientId") String clientId,@RequestBody OauthClientDetailsRequest request){
        return oauthClientDetailsService.update(clientId,request);
    }
    /**
     * Takes no body; the id alone decides which client gets a new secret.
     */
    @PutMapping("secret/{clientId}")
    public OauthClientDetailsResponse regenerateSecret(@PathVariable("clientId") String clientId){
        return oauthClientDetailsService.regenerateSecret(clientId);
    }

    @GetMapping("{clientId}")
    public OauthClientDetailsResponse get(@PathVariable("clientId") String clientId){
        return oauthClientDetailsService.getByClientId(clientId);
    }

    /**
     * Page index is zero-based, so page=2&size=10 asks for items 20 to 29; PageRequest.of rejects
     * a negative index or a size below one. searchText may be absent and is then passed on as
     * null.
     */
    @GetMapping()
    public Page<OauthClientDetailsResponse> all(@RequestParam("page") int pageIndex,
                                                @RequestParam("size") int pageSize,
                                                @RequestParam(value = "searchText",required = false) String searchText){
        return oauthClientDetailsService.all(PageRequest.of(pageIndex,pageSize),searchText);
    }

    /**
     * Shares its name with the search method but takes no parameters; returns one fixed resource
     * id without asking the service.
     */
    @GetMapping("resources")
    public List<DataResponse> all(){
        return List.of(new DataResponse("resourceId"));
    }
}
