/*
 * Publishes a HelloWorld web service endpoint at the first argument's address, or at a local
 * default.
 */
package service;

import javax.xml.ws.Endpoint;

public class HelloWorldPublisher {

    public static void main(String[] args) {
        String address = args.length > 0 ? args[0] : "http://localhost:8080/hello";
        Endpoint.publish(address, new HelloWorld());
    }
}
