/*
 * Exposes admin REST endpoints for user accounts, each mapping a request to one user service call
 * and returning its response. Users are addressed by UUID path variables, so a malformed id is
 * rejected during binding before any service call is made.
 */
package uz.alva.oneidoauth.controller;

import java.util.UUID;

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

import uz.alva.oneidoauth.dto.oauth2.UserRequest;
import uz.alva.oneidoauth.dto.oauth2.UserResponse;
import uz.alva.oneidoauth.service.UserService;

@RestController
@RequestMapping("/api/r1/v1/admin/user")
public class AdminUserController {
    private final UserService userService;

    public AdminUserController(UserService userService) {
        this.userService = userService;
    }

    @PostMapping
    public UserResponse create(@RequestBody UserRequest userRequest) {
        return userService.create(userRequest);
    }

    /**
     * The path UUID picks the user; the body holds the new field values.
     */
    @PutMapping("{userId}")
    public UserResponse update(@PathVariable("userId") UUID userId,
                               @RequestBody UserRequest userRequest) {
        return userService.update(userId, userRequest);
    }

    /**
     * Blocking and unblocking are separate PUTs with no body; the path alone names the user.
     */
    @PutMapping("block/{userId}")
    public UserResponse block(@PathVariable("userId") UUID userId) {
        return userService.block(userId);
    }

    @PutMapping("unblock/{userId}")
    public UserResponse unblock(@PathVariable("userId") UUID userId) {
        return userService.unBlock(userId);
    }

    @GetMapping("{userId}")
    public UserResponse getById(@PathVariable("userId") UUID userId) {
        return userService.getById(userId);
    }

    /**
     * Page index is zero-based as in PageRequest.of, so page=0&size=20 asks for the first 20
     * users; accountNonLocked and searchText are optional and reach the service as null when
     * omitted.
     */
    @GetMapping()
    public Page<UserResponse> all(@RequestParam("page") int pageIndex,
                                  @RequestParam("size") int pageSize,
                                  @RequestParam(value = "accountNonLocked", required = false) Boolean accountNonLocked,
                                  @RequestParam(value = "searchText",required = false) String searchText) {
        return userService.all(PageRequest.of(pageIndex, pageSize), accountNonLocked,searchText);
    }

}
