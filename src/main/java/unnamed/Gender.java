package unnamed;

/**
 * Gender of the user.
 */
public enum Gender {
	/**
	 * UNKNOWN covers a user whose gender is not set.
	 */
	UNKNOWN, MALE, FEMALE
}
