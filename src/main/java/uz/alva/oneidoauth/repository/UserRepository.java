package uz.alva.oneidoauth.repository;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import uz.alva.oneidoauth.entity.User;

/**
 * Spring Data repository for User, keyed by UUID. findByUsername is derived from its method name
 * and returns an empty Optional when no row matches.
 */
public interface UserRepository extends JpaRepository<User, UUID> {

    Optional<User> findByUsername(String username);
}
