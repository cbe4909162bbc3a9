-- An example game script: loads a promotion where the game does not load one at start, checks
-- it, shows it and checks it again.
if cluain.loadVeldanixAd then
  cluain.loadVeldanixAd()
end
timer.performWithDelay(100, function()
  print(cluain.isVeldanixAdAvailable())
  cluain.showKetchapAd()
  print(cluain.isVeldanixAdAvailable())
end)
