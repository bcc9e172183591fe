/*
 * Builds the animal card pool and deals random hands from it. Five categories of nine cards each
 * are rebuilt on every call, with names looked up through the application's string resources, so
 * the text follows the locale at call time. getRandomCards merges categories 1 and 2, adds 3 to 5
 * when the premium preference is set, shuffles the result and takes cards from the front. Every
 * list handed out is newly built, so callers may change it without affecting later calls.
 */
package com.jalnovo.game.data

import com.jalnovo.game.App
import com.jalnovo.game.PreferencesUtils
import com.jalnovo.game.R

class Repository {
    /**
     * The repository keeps no state of its own, so these members are called on the class without
     * creating an instance.
     */
    companion object{
        /**
         * Picks count distinct cards from the unlocked pool: categories 1 and 2 give 18 cards,
         * premium adds 3 to 5 for 45. A count above the pool size throws IndexOutOfBoundsException
         * from subList, one below zero IllegalArgumentException; zero returns an empty list.
         */
        fun getRandomCards(count: Int = 4) : ArrayList<CardItem>{
            // The list comes back newly built, so the addAll calls below add to this call's own
            // list and change nothing shared.
            val cards = getCardsByCategory(1)
            cards.addAll(getCardsByCategory(2))
            // The premium flag is read on every call, so a change takes effect on the next deal;
            // for example, count 20 succeeds with premium (45 cards) but throws without it (18
            // cards).
            if(PreferencesUtils.getIsPremium()){
                cards.addAll(getCardsByCategory(3))
                cards.addAll(getCardsByCategory(4))
                cards.addAll(getCardsByCategory(5))
            }
            // Each card appears once in the pool, so taking the first count cards after a shuffle
            // deals distinct cards without replacement.
            cards.shuffle()
            // subList is only a view backed by the shuffled pool; toList copies it, so the
            // returned ArrayList does not depend on that pool.
            return ArrayList(cards.subList(0, count).toList())
        }

        fun getCardsByCategory(categoryNumber: Int) : ArrayList<CardItem>{
            // Numbers outside 1 to 5, such as 0 or 6, return category 1 instead of failing.
            return when (categoryNumber) {
                1 -> getCardsCategory1()
                2 -> getCardsCategory2()
                3 -> getCardsCategory3()
                4 -> getCardsCategory4()
                5 -> getCardsCategory5()
                else -> {
                    getCardsCategory1()
                }
            }
        }
        /**
         * Each category builder creates a new list of nine cards and resolves every name through
         * App.instance, so that instance must already exist when a deal is made.
         */
        private fun getCardsCategory1(): ArrayList<CardItem> {
            return arrayListOf(
                CardItem(App.instance.getString(R.string.goat), R.drawable.goat, R.raw.goat),
                CardItem(App.instance.getString(R.string.sheep), R.drawable.sheep, R.raw.sheep),
                CardItem(App.instance.getString(R.string.donkey), R.drawable.donkey, R.raw.donkey),
                CardItem(App.instance.getString(R.string.dog), R.drawable.dog, R.raw.dog),
                CardItem(App.instance.getString(R.string.rabbit), R.drawable.rabbit, R.raw.rabbit),
                CardItem(App.instance.getString(R.string.pig), R.drawable.pig, R.raw.pig),
                CardItem(App.instance.getString(R.string.duck), R.drawable.duck, R.raw.duck),
                CardItem(App.instance.getString(R.string.cat), R.drawable.cat, R.raw.cat),
                CardItem(App.instance.getString(R.string.hen), R.drawable.hen, R.raw.hen)
            )
        }
        /**
         * Together with category 1, this makes up the 18 cards available without premium.
         */
        private fun getCardsCategory2(): ArrayList<CardItem> {
            return arrayListOf(
                CardItem(App.instance.getString(R.string.wolf), R.drawable.wolf, R.raw.wolf),
                CardItem(App.instance.getString(R.string.lion), R.drawable.lion, R.raw.lion),
                CardItem(App.instance.getString(R.string.zebra), R.drawable.zebra, R.raw.zebra),
                CardItem(App.instance.getString(R.string.fox), R.drawable.fox, R.raw.fox),
                CardItem(App.instance.getString(R.string.panda), R.drawable.panda, R.raw.panda),
                CardItem(App.instance.getString(R.string.raccoon), R.drawable.raccoon, R.raw.raccoon),
                CardItem(App.instance.getString(R.string.giraffe), R.drawable.giraffe, R.raw.giraffe),
                CardItem(App.instance.getString(R.string.elephant), R.drawable.elephant, R.raw.elephant),
                CardItem(App.instance.getString(R.string.bear), R.drawable.bear, R.raw.bear)
            )
        }
        /**
         * Categories 3 to 5 are only added to the pool when the premium flag is set.
         */
        private fun getCardsCategory3(): ArrayList<CardItem> {
            return arrayListOf(
                CardItem(App.instance.getString(R.string.dolphin), R.drawable.dolphin, R.raw.dolphin),
                CardItem(App.instance.getString(R.string.frog), R.drawable.frog, R.raw.frog),
                CardItem(App.instance.getString(R.string.octopus), R.drawable.octopus, R.raw.octopus),
                CardItem(App.instance.getString(R.string.fish), R.drawable.fish, R.raw.fish),
                CardItem(App.instance.getString(R.string.lobster), R.drawable.lobster, R.raw.lobster),
                CardItem(App.instance.getString(R.string.seaHorse), R.drawable.sea_horse, R.raw.sea_horse),
                CardItem(App.instance.getString(R.string.shark), R.drawable.shark, R.raw.shark),
                CardItem(App.instance.getString(R.string.turtle), R.drawable.turtle, R.raw.turtle),
                CardItem(App.instance.getString(R.string.whale), R.drawable.whale, R.raw.whale)
            )
        }
        /**
         * The ladybug card plays the raw resource named bug, so its sound id does not share its
         * image's name.
         */
        private fun getCardsCategory4(): ArrayList<CardItem> {
            return arrayListOf(
                CardItem(App.instance.getString(R.string.snail), R.drawable.snail, R.raw.snail),
                CardItem(App.instance.getString(R.string.butterfly), R.drawable.butterfly, R.raw.butterfly),
                CardItem(App.instance.getString(R.string.hedgehog), R.drawable.hedgehog, R.raw.hedgehog),
                CardItem(App.instance.getString(R.string.hare), R.drawable.hare, R.raw.hare),
                CardItem(App.instance.getString(R.string.ladybug), R.drawable.ladybug, R.raw.bug),
                CardItem(App.instance.getString(R.string.snake), R.drawable.snake, R.raw.snake),
                CardItem(App.instance.getString(R.string.squirrel), R.drawable.squirrel, R.raw.squirrel),
                CardItem(App.instance.getString(R.string.beaver), R.drawable.beaver, R.raw.beaver),
                CardItem(App.instance.getString(R.string.mouse), R.drawable.mouse, R.raw.mouse)
            )
        }
        /**
         * The goose card reuses R.raw.duck, so categories 1 and 5 share one sound id; the cards
         * still differ as data class values because their name and imageRes differ.
         */
        private fun getCardsCategory5(): ArrayList<CardItem> {
            return arrayListOf(
                CardItem(App.instance.getString(R.string.owl), R.drawable.owl, R.raw.owl),
                CardItem(App.instance.getString(R.string.goose), R.drawable.goose, R.raw.duck),
                CardItem(App.instance.getString(R.string.gull), R.drawable.gull, R.raw.gull),
                CardItem(App.instance.getString(R.string.penguin), R.drawable.penguin, R.raw.penguin),
                CardItem(App.instance.getString(R.string.woodpecker), R.drawable.woodpecker, R.raw.woodpecker),
                CardItem(App.instance.getString(R.string.sparrow), R.drawable.sparrow, R.raw.sparrow),
                CardItem(App.instance.getString(R.string.cock), R.drawable.cock, R.raw.cock),
                CardItem(App.instance.getString(R.string.turkey), R.drawable.turkey, R.raw.turkey),
                CardItem(App.instance.getString(R.string.heron), R.drawable.heron, R.raw.heron)
            )
        }

    }
}
