/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package http.core;

/**
 * 以一个 <code>HttpRequest</code> 作为输入，返回一个<code>HttpResponse</code>
 */
public interface HttpHandler {

    HttpResponse handle(HttpRequest request);

}
