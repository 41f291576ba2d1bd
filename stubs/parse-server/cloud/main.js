// Stand-in for the app's backend cloud functions, which are not part of this code. Written from
// the app's callers; each works on the data stored in this Parse Server.

Parse.Cloud.define('getQuestionInterrupt', async () => {
  const interrupts = await new Parse.Query('Interrupt').find({ useMasterKey: true });
  if (interrupts.length === 0) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No interrupt is stored.');
  }
  return interrupts[Math.floor(Math.random() * interrupts.length)].get('text');
});

Parse.Cloud.define('pauseCurrentUserModule', async (request) => {
  const userModule = await new Parse.Query('UserModule').get(request.params.userModuleId, { useMasterKey: true });
  userModule.set('isPaused', true);
  return userModule.save(null, { useMasterKey: true });
});

// The pending link with that id, when the confirm code matches.
async function pendingParent(params) {
  const parent = await new Parse.Query('BackgroundUnverifiedParent').get(params.bgUnverifiedParentId, { useMasterKey: true });
  if (parent.get('isConfirmed')) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'This link is confirmed already.');
  }
  if (parent.get('confirmCode') !== params.bgUnverifiedParentConfirmCode) {
    throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'The confirm code does not match.');
  }
  return parent;
}

Parse.Cloud.define('confirmBackgroundUnverifiedParent', async (request) => {
  const parent = await pendingParent(request.params);
  parent.set('isConfirmed', true);
  return parent.save(null, { useMasterKey: true });
});

Parse.Cloud.define('cancelBackgroundUnverifiedParent', async (request) => {
  const parent = await pendingParent(request.params);
  await parent.destroy({ useMasterKey: true });
  return true;
});
