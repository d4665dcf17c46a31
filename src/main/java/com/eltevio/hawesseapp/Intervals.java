/*
 * Defines millisecond lengths for common time units and turns an elapsed duration into a French
 * phrase "il y a ...". The phrase uses the largest unit that fits and at most one smaller unit
 * after it, and anything under a second reads "A l'instant". main prints sample conversions.
 */
package com.eltevio.hawesseapp;

public class Intervals {

	private Intervals() {
	}

	public static final long ONE_SECOND = 1000;
	/**
	 * SECONDS, MINUTES and HOURS count one unit inside the next; they are not millisecond lengths
	 * like the ONE_ constants.
	 */
	public static final long SECONDS = 60;

	public static final long ONE_MINUTE = ONE_SECOND * 60;
	public static final long MINUTES = 60;

	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long HOURS = 24;

	public static final long ONE_DAY = ONE_HOUR * 24;
	/**
	 * A month is fixed at 31 days (2,678,400,000 ms) and a year at 12 such months, that is 372
	 * days.
	 */
	public static final long ONE_MONTH = ONE_HOUR * 31 * 24;
	public static final long ONE_YEAR = ONE_MONTH * 12 ;

	/**
	 * Convert a millisecond duration to a French relative time string
	 * 
	 * @param duration
	 *            A duration to convert to a string form
	 * @return A string of the form "il y a X ..." using the largest unit that
	 *         fits, or "A l'instant" for durations under one second.
	 */
	public static String millisToLongDHMS(long duration) {
		StringBuffer res =new StringBuffer();
		String result = null;
		res.append("il y a ");
				
		// Zero, negative values and anything under 1000 ms skip every branch below.
		if(duration >= ONE_SECOND){
		long temp = 0;
		// Whole years come first, then " et " and whole months only if at least a month remains;
		// days and smaller units are dropped.
		if (duration >= ONE_YEAR) {
			temp = duration / ONE_YEAR;
			if (temp >= 1) {
				duration -= (temp * ONE_YEAR);
				res.append(temp).append(" an").append(temp > 1 ? "s" : "")
						.append(duration >= ONE_MONTH ? " et " : "");
				if (duration >= ONE_MONTH) {
					temp = duration / ONE_MONTH;
					if (temp >= 1) {
						duration -= (temp * ONE_MONTH);
						res.append(temp).append(" mois");
					}
				}
				result = res.toString();
			}

		} else {
			// For example, 3,628,800,000 ms is 1 month with 950,400,000 ms left, which is 11 days,
			// giving "il y a 1 mois et 11 jours".
			if (duration >= ONE_MONTH) {
				temp = duration / ONE_MONTH;
				if (temp >= 1) {
					duration -= (temp * ONE_MONTH);
					res.append(temp).append(" mois")
							.append(duration >= ONE_DAY ? " et " : "");

					if (duration >= ONE_DAY) {
						temp = duration / ONE_DAY;
						if (temp >= 1) {
							duration -= (temp * ONE_DAY);
							res.append(temp).append(" jour")
									.append(temp > 1 ? "s" : "");
						}
					}
					result =res.toString();
				}
				
			}else{
			
				// Only the day count is kept, so 86,402,000 ms gives "il y a 1 jour" and the two
				// extra seconds are lost.
				if ((temp = duration / ONE_DAY) > 0) {
					duration -= (temp * ONE_DAY);
					res.append(temp).append(" jour").append(temp > 1 ? "s" : "");
					result = res.toString();
				} else {
					
						// Minutes follow after a comma, so 5,400,000 ms gives "il y a 1 heure, 30
						// minutes".
						if ((temp = duration / ONE_HOUR) > 0) {
							duration -= (temp * ONE_HOUR);
							res.append(temp).append(" heure")
									.append(temp > 1 ? "s" : "")
									.append(duration >= ONE_MINUTE ? ", "
											: "");
							if ((temp = duration / ONE_MINUTE) > 0) {
								res.append(temp).append(" minute").append(temp > 1 ? "s" : "");
							}
							result = res.toString();
						} else {
							if ((temp = duration / ONE_MINUTE) > 0) {
								duration -= (temp * ONE_MINUTE);
								res.append(temp).append(" minute")
										.append(temp > 1 ? "s" : "");
								result = res.toString();
							} else {
								if ((temp = duration / ONE_SECOND) > 0) {
									res.append(temp).append(" seconde")
											.append(temp > 1 ? "s" : "");
								}
								result = res.toString();
							}
						}					
					
				}
			}
		}		
	}else{
		result = "A l'instant";
	}
		return result;
	}

	public static void main(String[] args) {

		System.out.println(millisToLongDHMS(123));
		System.out.println(millisToLongDHMS(5123));
		System.out.println(millisToLongDHMS(90000000));
		System.out.println(millisToLongDHMS(86402000));
		System.out.println(millisToLongDHMS(90120000l));
		System.out.println(millisToLongDHMS(356521000l));
		System.out.println(millisToLongDHMS(446483123l));
		System.out.println(millisToLongDHMS(3628800000l));
	}
}
