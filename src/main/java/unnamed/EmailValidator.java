package unnamed;

import java.util.regex.Pattern;

/**
 * 目的: 验证邮箱格式
 */
public class EmailValidator {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * null or empty is not valid.
	 */
	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
