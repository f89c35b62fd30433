// Stand-in for the Facebook SDK (com.facebook.GraphResponse): the response of a Graph request that
// could not be made here.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }

    @Override
    public String toString() {
        return "{GraphResponse: no connection to Facebook}";
    }
}
