package melnotro.ms.utility.model;

import java.util.HashMap;

/**
 * The body of a JSON message: its fields by name.
 */
public class ApiBody extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
