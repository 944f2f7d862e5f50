/*
 * Publishes a hello operation that waits 100 milliseconds, then greets the caller with the current
 * local time; its messages pass through the handler chain configured in handler-chain.xml.
 */
package service;

import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import javax.jws.HandlerChain;
import javax.jws.WebService;

@WebService
@HandlerChain(file="handler-chain.xml")
public class HelloWorld {

    public String hello(String name) {
        try {
  	    TimeUnit.MILLISECONDS.sleep(100);
        } catch(InterruptedException e) {}
		
	return "Hello, " + name + ", the time is: " + LocalTime.now();
    }
}
