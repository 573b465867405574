/*
 * Supplies Spring Security with one fixed account. A lookup succeeds only for the constant user
 * name and returns a user with role USER whose password is the constant, encoded on each call by
 * the injected PasswordEncoder. Any other name is rejected.
 */
package zenlevex;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class MyUserDetailsService implements UserDetailsService {
    private static final String user = "app.user@mail.example";
    private static final String password = "<PASSWORD>";
    @Autowired
    private PasswordEncoder passwordEncoder;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        if (user.equals(username)) {
            return User.withUsername(user)
                    .password(passwordEncoder.encode(password))
                    .roles("USER")
                    .build();
        }
        // Spring Security treats this exception as a failed login for an unknown name.
        throw new UsernameNotFoundException("User not found");
    }
}
