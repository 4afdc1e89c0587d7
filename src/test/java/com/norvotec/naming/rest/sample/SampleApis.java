/*
 * Sample interfaces for the REST naming tests. GoodApi, BadApi and LegacyApi carry @Local or
 * @Remote, BaseApi is reached only through GoodApi, and NotEjbApi has no EJB annotation.
 */
package com.norvotec.naming.rest.sample;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

/**
 * EJB interfaces with good and bad REST naming, scanned by the validator tests.
 */
public class SampleApis {

	/**
	 * It has no EJB annotation, so it is checked only as GoodApi's parent.
	 */
	public interface BaseApi {
		@Path("base")
		void base();
	}

	@Local
	@Path("/orders")
	public interface GoodApi extends BaseApi {
		@Path("items/{itemId}/tags")
		List<String> tags(@QueryParam("ids[]") List<Long> ids, @QueryParam("pageSize") int pageSize);

		@Path("{itemId}")
		String item();
	}

	@Remote
	@Path("/order_service")
	public interface BadApi {
		/**
		 * A capital letter, an underscore and the word service make this path fail the method
		 * checks.
		 */
		@Path("Admin_service/{id}")
		void admin(@QueryParam("serviceId") String serviceId, @QueryParam("x") String x);
	}

	@Local
	@Path("/Legacy_service")
	public interface LegacyApi {
		@Path("/old_service")
		void old(@QueryParam("page") int page);
	}

	public interface NotEjbApi {
		@Path("/Not_checked")
		void notChecked();
	}
}
