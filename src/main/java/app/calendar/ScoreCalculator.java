/*
 * Scores names taken from four Cells and their four matching Tiles and collects them in one shared
 * list that holds each name at most once. buildCandidates first wires the Cells and Tiles to their
 * neighbours. It then scores the third, first, second and fourth Cell values in that order. Last,
 * it offers every non-empty primary, secondary and tertiary value of each Tile through the
 * addCandidateFrom helpers. A name already in the list is skipped, so whichever step reaches a
 * name first fixes its score. Weights for farther Tiles come from weightForCount and
 * CyclicMath.applyWeight.
 */
package app.calendar;

import java.util.ArrayList;

import app.util.CyclicMath;

/**
 * 根据四个 Cell 与四个 Tile 计算候选项及其得分
 */
public class ScoreCalculator {
	/**
	 * Cell i pairs with Tile i, so first goes with firstLine, and so on. All eight must be
	 * non-null before buildCandidates runs, because it dereferences each one without checks.
	 */
	public Cell first = null;
	public Cell second = null;
	public Cell third = null;
	public Cell fourth = null;
	
	public Tile firstLine = null;
	public Tile secondLine = null;
	public Tile thirdLine = null;
	public Tile fourthLine = null;
	
	/**
	 * This list is the shared output of buildCandidates and the four helpers. Nothing here clears
	 * it, so a second call keeps the earlier entries and adds only names not yet present.
	 */
	public ArrayList<Candidate> candidates = new ArrayList<Candidate>();
	
	
	/**
	 * Returns the list object held in candidates. The Cell blocks call equals on each Cell value
	 * and on the Tile strings, so those must be non-null there. The Tile helpers at the end skip
	 * null or empty Tile values.
	 */
	public ArrayList<Candidate> buildCandidates(){
		// Each Cell gets its own Tile plus the Cells before and after it, with null at both ends
		// of the chain; the Tile calls below wire the lines the same way.
		first.attach(firstLine, null, second);
		second.attach(secondLine, first, third);
		third.attach(thirdLine, second, fourth);
		fourth.attach(fourthLine, third, null);
		
		firstLine.connect(first, null, secondLine);
		secondLine.connect(second, firstLine, thirdLine);
		thirdLine.connect(third, secondLine, fourthLine);
		fourthLine.connect(fourth, thirdLine, null);
		
		int strength = 0;
		int count = 0;
		double weight = 0;
		// The third Cell's value is scored first and has no conflictsWith check, so on an empty
		// list it is always added.
		Candidate candidate = new Candidate();
		candidate.name = third.value;
		strength = third.score;
		count = 0;
		// A neighbouring Cell with the same value adds to strength. The second Cell adds its full
		// score, and the first adds fully only alongside the second. A first-only match adds 90%,
		// so a first.score of 15 adds round(13.5) = 14.
		if(second.value.equals(candidate.name)){
			strength += second.score;
			if(first.value.equals(third.value)){
				strength += first.score;
			}
		}else{
			if(first.value.equals(third.value)){
				strength += (int)Math.round(first.score * 0.9);
			}
		}
		if(fourth.value.equals(third.value)){
			strength += fourth.score;
		}
		// For the Cell's own Tile, a primary match adds primaryScore and skips the rest. Otherwise
		// secondary and tertiary are checked separately, so both can add, and a secondary miss
		// sets count to 1.
		if(thirdLine.primary.equals(third.value)){
			strength += thirdLine.primaryScore;
		}else{
			if(thirdLine.secondary.equals(third.value)){
				strength += thirdLine.secondaryScore;
			}else{
				count = 1;
			}
			if(thirdLine.tertiary.equals(third.value)){
				strength += (int)Math.round(thirdLine.tertiaryScore * 1.0);
			}
		}
		// count is the number of Tiles so far that lacked the value in both primary and secondary.
		// weightForCount turns it into the weight for the next Tile, and the int cast drops any
		// fraction of applyWeight's result.
		weight = weightForCount(count);
		// A fourthLine miss does not raise count, so the weight used for secondLine still reflects
		// only thirdLine.
		if(fourthLine.primary.equals(third.value)){
			strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.primaryScore, fourthLine.primaryScore, fourthLine.primaryScore, fourthLine.primaryScore);
		}else{
			if(fourthLine.secondary.equals(third.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.secondaryScore, fourthLine.secondaryScore, fourthLine.secondaryScore, fourthLine.secondaryScore);
			}
			if(fourthLine.tertiary.equals(third.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.tertiaryScore, fourthLine.tertiaryScore, fourthLine.tertiaryScore, fourthLine.tertiaryScore);
			}
		}
		if(secondLine.primary.equals(third.value)){
			strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.primaryScore, secondLine.primaryScore, secondLine.primaryScore, secondLine.primaryScore);
		}else{
			if(secondLine.secondary.equals(third.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.secondaryScore, secondLine.secondaryScore, secondLine.secondaryScore, secondLine.secondaryScore);
			}else{
				count++;
			}
			if(secondLine.tertiary.equals(third.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.tertiaryScore, secondLine.tertiaryScore, secondLine.tertiaryScore, secondLine.tertiaryScore);
			}
		}
		// Recomputed after secondLine, so firstLine gets 0, 0.1 or 0.2, depending on how many of
		// thirdLine and secondLine missed.
		weight = weightForCount(count);
		if(firstLine.primary.equals(third.value)){
			strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.primaryScore, firstLine.primaryScore, firstLine.primaryScore, firstLine.primaryScore);
		}else{
			if(firstLine.secondary.equals(third.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.secondaryScore, firstLine.secondaryScore, firstLine.secondaryScore, firstLine.secondaryScore);
			}
			if(firstLine.tertiary.equals(third.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.tertiaryScore, firstLine.tertiaryScore, firstLine.tertiaryScore, firstLine.tertiaryScore);
			}
		}
		candidate.score = strength;
		// A name already present keeps its earlier score, and this entry is dropped.
		if(!containsCandidate(candidate))candidates.add(candidate);
		
		candidate = new Candidate();
		candidate.name = first.value;
		candidate.score = 0;
		// The first Cell's value is scored only if it is not yet listed and conflictsWith reports
		// no clash with the second or fourth Cell. Otherwise the value can still enter later
		// through a Tile helper.
		if(!containsCandidate(candidate) && !first.conflictsWith(second) && !first.conflictsWith(fourth)){
			strength = first.score;
			count = 0;
			double neighborWeight;
			// neighborWeight is 0.1 when the second Cell shares the value and 0.2 otherwise. It is
			// used only when the fourth Cell also matches, where it scales fourth.score.
			if(second.value.equals(first.value)){
				strength += second.score;
				neighborWeight = 0.1;
			}else{
				neighborWeight = 0.2;
			}
			if(fourth.value.equals(first.value)){
				strength += (int)CyclicMath.applyWeight(1.0, neighborWeight, fourth.score, fourth.score, fourth.score, fourth.score);
			}
			// Tiles are visited outward: firstLine, secondLine, thirdLine, then fourthLine. Misses
			// on the first three each raise count, so fourthLine gets weightForCount(3) = 0.4 when
			// all three missed.
			if(firstLine.primary.equals(first.value)){
				strength += firstLine.primaryScore;
			}else{
				if(firstLine.secondary.equals(first.value)){
					strength += firstLine.secondaryScore;
				}else{
					count = 1;
				}
				if(firstLine.tertiary.equals(first.value)){
					strength += firstLine.tertiaryScore;
				}
			}
			weight = weightForCount(count);
			if(secondLine.primary.equals(first.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.primaryScore, secondLine.primaryScore, secondLine.primaryScore, secondLine.primaryScore);
			}else{
				if(secondLine.secondary.equals(first.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.secondaryScore, secondLine.secondaryScore, secondLine.secondaryScore, secondLine.secondaryScore);
				}else{
					count++;
				}
				if(secondLine.tertiary.equals(first.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.tertiaryScore, secondLine.tertiaryScore, secondLine.tertiaryScore, secondLine.tertiaryScore);
				}
			}
			weight = weightForCount(count);
			if(thirdLine.primary.equals(first.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.primaryScore, thirdLine.primaryScore, thirdLine.primaryScore, thirdLine.primaryScore);
			}else{
				if(thirdLine.secondary.equals(first.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.secondaryScore, thirdLine.secondaryScore, thirdLine.secondaryScore, thirdLine.secondaryScore);
				}else{
					count++;
				}
				if(thirdLine.tertiary.equals(first.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.tertiaryScore, thirdLine.tertiaryScore, thirdLine.tertiaryScore, thirdLine.tertiaryScore);
				}
			}
			weight = weightForCount(count);
			if(fourthLine.primary.equals(first.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.primaryScore, fourthLine.primaryScore, fourthLine.primaryScore, fourthLine.primaryScore);
			}else{
				if(fourthLine.secondary.equals(first.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.secondaryScore, fourthLine.secondaryScore, fourthLine.secondaryScore, fourthLine.secondaryScore);
				}
				if(fourthLine.tertiary.equals(first.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.tertiaryScore, fourthLine.tertiaryScore, fourthLine.tertiaryScore, fourthLine.tertiaryScore);
				}
			}
			
			candidate.score = strength;
			if(!containsCandidate(candidate))candidates.add(candidate);
		}
		candidate = new Candidate();
		candidate.name = second.value;
		candidate.score = 0;
		// The second Cell follows the same pattern but is blocked by a clash with the first or
		// fourth Cell. A matching first Cell adds its full score, and a matching fourth Cell adds
		// 90%, so 10 adds 9.
		if(!containsCandidate(candidate) && !second.conflictsWith(first) && !second.conflictsWith(fourth)){
			strength = second.score;
			count = 0;
			if(first.value.equals(second.value)){
				strength += first.score;
			}
			if(fourth.value.equals(second.value)){
				strength += (int)Math.round(fourth.score * 0.9);
			}
			
			if(secondLine.primary.equals(second.value)){
				strength += secondLine.primaryScore;
			}else{
				if(secondLine.secondary.equals(second.value)){
					strength += secondLine.secondaryScore;
				}else{
					count = 1;
				}
				if(secondLine.tertiary.equals(second.value)){
					strength += secondLine.tertiaryScore;
				}
			}
			// Tile order here is secondLine, firstLine, thirdLine, fourthLine. firstLine misses do
			// not raise count, so count stays at most 2, and the next recomputation yields this
			// same weight.
			weight = weightForCount(count);
			if(firstLine.primary.equals(second.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.primaryScore, firstLine.primaryScore, firstLine.primaryScore, firstLine.primaryScore);
			}else{
				if(firstLine.secondary.equals(second.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.secondaryScore, firstLine.secondaryScore, firstLine.secondaryScore, firstLine.secondaryScore);
				}
				if(firstLine.tertiary.equals(second.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.tertiaryScore, firstLine.tertiaryScore, firstLine.tertiaryScore, firstLine.tertiaryScore);
				}
			}
			weight = weightForCount(count);
			if(thirdLine.primary.equals(second.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.primaryScore, thirdLine.primaryScore, thirdLine.primaryScore, thirdLine.primaryScore);
			}else{
				if(thirdLine.secondary.equals(second.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.secondaryScore, thirdLine.secondaryScore, thirdLine.secondaryScore, thirdLine.secondaryScore);
				}else{
					count++;
				}
				if(thirdLine.tertiary.equals(second.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.tertiaryScore, thirdLine.tertiaryScore, thirdLine.tertiaryScore, thirdLine.tertiaryScore);
				}
			}
			weight = weightForCount(count);
			if(fourthLine.primary.equals(second.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.primaryScore, fourthLine.primaryScore, fourthLine.primaryScore, fourthLine.primaryScore);
			}else{
				if(fourthLine.secondary.equals(second.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.secondaryScore, fourthLine.secondaryScore, fourthLine.secondaryScore, fourthLine.secondaryScore);
				}
				if(fourthLine.tertiary.equals(second.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, fourthLine.tertiaryScore, fourthLine.tertiaryScore, fourthLine.tertiaryScore, fourthLine.tertiaryScore);
				}
			}
			candidate.score = strength;
			if(!containsCandidate(candidate))candidates.add(candidate);
		}
		candidate = new Candidate();
		candidate.name = fourth.value;
		candidate.score = 0;
		// The fourth Cell is blocked by a clash with the first or second Cell. A matching first
		// Cell adds 80% and a matching second Cell adds 90%, so scores of 10 add 8 and 9.
		if(!containsCandidate(candidate) && !fourth.conflictsWith(first) && !fourth.conflictsWith(second)){
			strength = fourth.score;
			count = 0;
			
			if(first.value.equals(fourth.value)){
				strength += (int)Math.round(first.score * 0.8);
			}
			if(second.value.equals(fourth.value)){
				strength += (int)Math.round(second.score * 0.9);
			}
			// Tiles go fourthLine, thirdLine, secondLine, firstLine, and misses on the first three
			// raise count, so firstLine can receive weight 0.4.
			if(fourthLine.primary.equals(fourth.value)){
				strength += fourthLine.primaryScore;
			}else{
				if(fourthLine.secondary.equals(fourth.value)){
					strength += fourthLine.secondaryScore;
				}else{
					count = 1;
				}
				if(fourthLine.tertiary.equals(fourth.value)){
					strength += fourthLine.tertiaryScore;
				}
			}
			weight = weightForCount(count);
			if(thirdLine.primary.equals(fourth.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.primaryScore, thirdLine.primaryScore, thirdLine.primaryScore, thirdLine.primaryScore);
			}else{
				if(thirdLine.secondary.equals(fourth.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.secondaryScore, thirdLine.secondaryScore, thirdLine.secondaryScore, thirdLine.secondaryScore);
				}else{
					count++;
				}
				if(thirdLine.tertiary.equals(fourth.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, thirdLine.tertiaryScore, thirdLine.tertiaryScore, thirdLine.tertiaryScore, thirdLine.tertiaryScore);
				}
			}
			weight = weightForCount(count);
			if(secondLine.primary.equals(fourth.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.primaryScore, secondLine.primaryScore, secondLine.primaryScore, secondLine.primaryScore);
			}else{
				if(secondLine.secondary.equals(fourth.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.secondaryScore, secondLine.secondaryScore, secondLine.secondaryScore, secondLine.secondaryScore);
				}else{
					count++;
				}
				if(secondLine.tertiary.equals(fourth.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, secondLine.tertiaryScore, secondLine.tertiaryScore, secondLine.tertiaryScore, secondLine.tertiaryScore);
				}
			}
			weight = weightForCount(count);
			if(firstLine.primary.equals(fourth.value)){
				strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.primaryScore, firstLine.primaryScore, firstLine.primaryScore, firstLine.primaryScore);
			}else{
				if(firstLine.secondary.equals(fourth.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.secondaryScore, firstLine.secondaryScore, firstLine.secondaryScore, firstLine.secondaryScore);
				}
				if(firstLine.tertiary.equals(fourth.value)){
					strength += (int)CyclicMath.applyWeight(1.0, weight, firstLine.tertiaryScore, firstLine.tertiaryScore, firstLine.tertiaryScore, firstLine.tertiaryScore);
				}
			}
			candidate.score = strength;
			if(!containsCandidate(candidate))candidates.add(candidate);
		}
		
		// Tile values come after all Cell values, in Tile order and primary, secondary, tertiary
		// within each Tile. A name already taken by a Cell or an earlier Tile value keeps that
		// score.
		addCandidateFromFirstLine(firstLine.primary, firstLine.primaryScore);
		addCandidateFromFirstLine(firstLine.secondary, firstLine.secondaryScore);
		addCandidateFromFirstLine(firstLine.tertiary, firstLine.tertiaryScore);
		addCandidateFromSecondLine(secondLine.primary, secondLine.primaryScore);
		addCandidateFromSecondLine(secondLine.secondary, secondLine.secondaryScore);
		addCandidateFromSecondLine(secondLine.tertiary, secondLine.tertiaryScore);
		addCandidateFromThirdLine(thirdLine.primary, thirdLine.primaryScore);
		addCandidateFromThirdLine(thirdLine.secondary, thirdLine.secondaryScore);
		addCandidateFromThirdLine(thirdLine.tertiary, thirdLine.tertiaryScore);
		addCandidateFromFourthLine(fourthLine.primary, fourthLine.primaryScore);
		addCandidateFromFourthLine(fourthLine.secondary, fourthLine.secondaryScore);
		addCandidateFromFourthLine(fourthLine.tertiary, fourthLine.tertiaryScore);
		
		return this.candidates;
	}
	
	/**
	 * The score is ownScore plus the scoreFor results of the other three Tiles. The method returns
	 * early for a null or empty value, for a name already listed, or when dominates on any other
	 * Tile is true for this value and score.
	 */
	public final void addCandidateFromFirstLine(String value, int ownScore){
		if(value == null || value.length() < 1)return;
		Candidate candidate = new Candidate();
		candidate.name = value;
		candidate.score = 0;
		double weight = 0.0;
		if(containsCandidate(candidate))return;
		if(secondLine.dominates(value, ownScore))return;
		if(thirdLine.dominates(value, ownScore))return;
		if(fourthLine.dominates(value, ownScore) )return;
		
		Candidate secondMatch = secondLine.scoreFor(value, 0);
		// A matchIndex of 1 or 2 counts as a hit. A secondLine miss sets weight 0.1 for thirdLine.
		// fourthLine reuses that weight after a thirdLine hit, or gets 0.2 after a miss. So second
		// miss then third hit gives 0.1 and 0.1, while second hit then third miss gives 0 and 0.2.
		if(secondMatch.matchIndex != 1 && secondMatch.matchIndex != 2)weight = 0.1;
		Candidate thirdMatch = thirdLine.scoreFor(value, weight);
		Candidate fourthMatch = fourthLine.scoreFor(value, (thirdMatch.matchIndex == 1 || thirdMatch.matchIndex == 2?weight:0.2));
		
		candidate.score = ownScore + secondMatch.score + thirdMatch.score + fourthMatch.score;
		if(!containsCandidate(candidate))candidates.add(candidate);
	}
	
	/**
	 * Mirrors the firstLine helper, walking from fourthLine. thirdLine gets weight 0, and a
	 * thirdLine miss sets 0.1 for secondLine. firstLine gets that weight after a secondLine hit,
	 * or 0.2 after a miss.
	 */
	public final void addCandidateFromFourthLine(String value, int ownScore){
		if(value == null || value.length() < 1)return;
		Candidate candidate = new Candidate();
		candidate.name = value;
		candidate.score = 0;
		double weight = 0.0;
		if(containsCandidate(candidate))return;
		if(firstLine.dominates(value, ownScore))return;
		if(secondLine.dominates(value, ownScore))return;
		if(thirdLine.dominates(value, ownScore))return;
		
		Candidate thirdMatch = thirdLine.scoreFor(value, 0);
		if(thirdMatch.matchIndex != 1 && thirdMatch.matchIndex != 2)weight = 0.1;
		Candidate secondMatch = secondLine.scoreFor(value, weight);
		Candidate firstMatch = firstLine.scoreFor(value, (secondMatch.matchIndex == 1 || secondMatch.matchIndex == 2?weight:0.2));
		
		
		candidate.score = ownScore + firstMatch.score + secondMatch.score + thirdMatch.score;
		if(!containsCandidate(candidate))candidates.add(candidate);
	}
	
	/**
	 * firstLine and thirdLine, the direct neighbours, both get weight 0. fourthLine gets 0 after a
	 * thirdLine hit (matchIndex 1 or 2) and 0.1 otherwise.
	 */
	public final void addCandidateFromSecondLine(String value, int ownScore){
		if(value == null || value.length() < 1)return;
		Candidate candidate = new Candidate();
		candidate.name = value;
		candidate.score = 0;
		if(containsCandidate(candidate))return;
		if(firstLine.dominates(value, ownScore))return;
		if(thirdLine.dominates(value, ownScore))return;
		if(fourthLine.dominates(value, ownScore))return;
		
		Candidate firstMatch = firstLine.scoreFor(value, 0);
		Candidate thirdMatch = thirdLine.scoreFor(value, 0);
		Candidate fourthMatch = fourthLine.scoreFor(value, (thirdMatch.matchIndex == 1 || thirdMatch.matchIndex == 2?0:0.1));
		candidate.score = ownScore + firstMatch.score + thirdMatch.score + fourthMatch.score;
		if(!containsCandidate(candidate))candidates.add(candidate);
	}
	
	/**
	 * secondLine and fourthLine get weight 0. firstLine gets 0 after a secondLine hit and 0.1
	 * otherwise.
	 */
	public final void addCandidateFromThirdLine(String value, int ownScore){
		if(value == null || value.length() < 1)return;
		Candidate candidate = new Candidate();
		candidate.name = value;
		candidate.score = 0;
		if(containsCandidate(candidate))return;
		if(firstLine.dominates(value, ownScore))return;
		if(secondLine.dominates(value, ownScore))return;
		if(fourthLine.dominates(value, ownScore) )return;
		
		Candidate secondMatch = secondLine.scoreFor(value, 0);
		Candidate firstMatch = firstLine.scoreFor(value, (secondMatch.matchIndex == 1 || secondMatch.matchIndex == 2?0:0.1));
		Candidate fourthMatch = fourthLine.scoreFor(value, 0);
		
		candidate.score = ownScore + firstMatch.score + secondMatch.score + fourthMatch.score;
		if(!containsCandidate(candidate))candidates.add(candidate);
	}
	
	/**
	 * Matches by name alone with a linear scan, so equal names with different scores count as
	 * duplicates.
	 */
	public boolean containsCandidate(Candidate candidate){
		for(int i = 0;i < candidates.size();i++){
			Candidate temp = candidates.get(i);
			if(temp.name.equals(candidate.name))return true;
		}
		return false;
	}
	
	/**
	 * Maps a miss count to a weight: 1 gives 0.1, 2 gives 0.2 and 3 gives 0.4. Any other count,
	 * including 0, negatives or values above 3, gives 0.
	 */
	public double weightForCount(int count){
		return (count == 3?0.4:(count == 2?0.2:(count == 1?0.1:0)));
	}
	
	/**
	 * Stores the eight references and reads each one's name, so a null argument throws
	 * NullPointerException here. No scoring happens until buildCandidates is called.
	 */
	public ScoreCalculator(Cell first,Cell second,Cell third,Cell fourth,Tile line1,Tile line2,Tile line3,Tile line4) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.firstLine = line1;
		this.secondLine = line2;
		this.thirdLine = line3;
		this.fourthLine = line4;
		String 太岁 = first.name;
		String 后天 = line1.name;
		String 胎神 = second.name;
		String 先天 = line2.name;
		String 建除 = third.name;
		String 天德 = line3.name;
		String 月德 = fourth.name;
		String 生门 = line4.name;
	}

}
