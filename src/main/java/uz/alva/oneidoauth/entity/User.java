package uz.alva.oneidoauth.entity;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for the users table. UserService fills it and CustomUserDetailsService reads it at
 * login. There is no id setter, so the persistence provider assigns the UUID when the row is first
 * saved.
 */
@Entity
@Table(name = "users")
public class User {

    @Id
    @GeneratedValue
    private UUID id;

    private String username;

    private String password;

    private String role;

    /**
     * Boxed so that null can mean "no filter" in UserService's Example queries. Stored users need
     * a non-null value, because login unboxes it when negating.
     */
    private Boolean accountNonLocked;

    public UUID getId() { return id; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getRole() { return role; }

    public void setRole(String role) { this.role = role; }

    public Boolean getAccountNonLocked() { return accountNonLocked; }

    public void setAccountNonLocked(Boolean accountNonLocked) { this.accountNonLocked = accountNonLocked; }
}
