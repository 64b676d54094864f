/*
 * One saved prediction: packed date, province, one or two numbers, prize.
 */
package unnamed;

public final class PredictionRecord
{
	public int date;
	public int provinceId;
	public byte firstNumber;
	public byte secondNumber;
	public byte prize;

}
