/*
 * Contract for binding a CardType item into a card view.
 */
package taltetra;

public interface CardBinder
{
  void bind(CardType item);
}
