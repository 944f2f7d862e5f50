/*
 * Logs the SOAP messages of a service and times each request. On an inbound message it stores the
 * arrival time in the message context and prints the text of the last element child of the body's
 * last element. On the outbound message it reads that time back and prints the elapsed
 * milliseconds, so the inbound pass must run first in the same context. Fault and close callbacks
 * only print a line.
 */
package handlers;

import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import javax.xml.soap.Node;

public class LoggingHandler implements SOAPHandler<SOAPMessageContext> {
    
    @Override
    public void close(MessageContext ctx) {
        System.out.println("In close");
    }

    @Override
    public boolean handleFault(SOAPMessageContext ctx) {
        System.out.println("In handleFault");
        // Returning true lets fault processing go on through the handler chain.
        return true;
    }

    @Override
    public Set<QName> getHeaders() {
        System.out.println("In getHeaders");
        return null;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext ctx) {
        System.out.println("In handleMessage");
        // The property is false for a request arriving at the service and true for the response
        // leaving it.
        Boolean outbound = (Boolean)ctx.get(SOAPMessageContext.MESSAGE_OUTBOUND_PROPERTY);

        if (!outbound) {
            System.out.println("Inbound request received");
            long startTime = System.currentTimeMillis();
            // Kept in the context so the outbound response can compute the elapsed time
            ctx.put("startTime", startTime);
            try {
                SOAPMessage msg = ctx.getMessage();
                SOAPBody body = msg.getSOAPBody();
                
                SOAPElement payload = null;
                // Each element child overwrites payload, so the body's last element wins; text
                // nodes fail the instanceof check and are skipped.
                Iterator<Node> iter = body.getChildElements();
                while (iter.hasNext()) {
                    Node n = iter.next();
                    if (n instanceof SOAPElement) {
                        payload = (SOAPElement) n;
                    }
                }
                
                // The value of the payload's last element child is logged; null when it has none,
                // such as a hello with no name.
                SOAPElement child = null;
                iter = payload.getChildElements();
                while (iter.hasNext()) {
                    Node n = iter.next();
                    if (n instanceof SOAPElement) {
                        child = (SOAPElement) n;
                    }
                }
                String value = child == null ? null : child.getValue();

                System.out.println("Input value: " + value);
            } catch (SOAPException e) {
                e.printStackTrace();
            }
        } else {
            long endTime = System.currentTimeMillis();            
            // The value put at arrival is a boxed Long; with a start of 1000 and an end of 1105
            // this prints 105 milliseconds.
            long startTime = (Long) ctx.get("startTime");
            System.out.println("Elapsed time: " + (endTime - startTime) + " milliseconds");
        }
        
        // Returning true passes the message on to the next handler or the endpoint.
        return true;
    }
}
