/*
 * Starts the Spring Boot application, whose component scan from this package finds the service and
 * controller classes beneath it.
 */
package zenlevex;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ZenleVex {
    public static void main(String[] args) {
        SpringApplication.run(ZenleVex.class, args);
    }
}
